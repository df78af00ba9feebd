package refactor.service.net;

import com.elberel.funchat.FunChatApplication;

import rx.Subscriber;

/**
 * Subscriber of one FZRequestApi call: an answer with status STATUS_SUCCESS goes to onSuccess;
 * another status, a failed request or an unreadable answer goes to onFail with the server's
 * message or the error's. The base onFail shows the message.
 */
public class FZNetBaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        if (t instanceof FZResponse && ((FZResponse) t).status != FZResponse.STATUS_SUCCESS) {
            onFail(((FZResponse) t).msg);
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onCompleted() {
    }

    public void onSuccess(T response) {
    }

    public void onFail(String error) {
        if (error != null && error.length() > 0) {
            FunChatApplication.getInstance().showToast(error);
        }
    }
}
