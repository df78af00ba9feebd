package com.elberel.funchat.net;

/**
 * Turns the data of a successful answer into what the callback takes. msg is the server's message
 * of that answer.
 */
public interface IDataChanger<S, D> {
    D change(String msg, S data);
}
