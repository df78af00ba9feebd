/*
 * Carries a payment result code and its message as public fields.
 */
package refactor.business.event;

public class FZEventPayResult {
    public FZEventPayResult(int resultCode, String msg) {
        this.resultCode = resultCode;
        this.msg = msg;
    }

    public String msg;
    public int resultCode;
}
