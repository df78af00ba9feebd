package refactor.common.baseUi;

import com.elberel.funchat.base.utils.ToastUtils;

/**
 * Short toasts from a string or a string resource; the same text is not repeated within two
 * seconds (ToastUtils does the work).
 */
public class FZToast extends ToastUtils {
}
