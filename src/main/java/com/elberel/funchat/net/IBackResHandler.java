package com.elberel.funchat.net;

/**
 * Work done with the request's inputs and its parsed result after a success, before the callback
 * is told.
 */
public interface IBackResHandler<P, R> {
    void doAfterSuccess(P param, R result);
}
