package com.elberel.funchat.net;

import com.google.gson.JsonSyntaxException;

/**
 * Reads one server answer into its envelope. Returns null for an empty answer and throws
 * JsonSyntaxException for one that is not the expected JSON.
 */
public interface IParser<T> {
    NetResult<T> parse(String resultStr) throws JsonSyntaxException;
}
