package refactor.business.event;

/**
 * Posted on the EventBus once a VIP purchase has succeeded.
 */
public class FZEventVipPaySuccess {
}
