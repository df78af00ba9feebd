/*
 * Holds a matched word and its exclusive end index, with the start derived as end minus word
 * length: "ab" ending at 5 starts at 3.
 */
package com.fz.lib.sensitiveword;

public class SensitiveWord {

    private int end;
    private String word;

    public SensitiveWord(String word, int end) {
        this.word = word;
        this.end = end;
    }

    /**
     * End stays 0, so getStart returns the negative word length.
     */
    public SensitiveWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public int getStart() {
        return end - word.length();
    }

    public int getEnd() {
        return end;
    }
}
