/*
 * Loads a user's daily sign-in record from the model and turns it into a two-week strip and a
 * three-month calendar for the view. subscribe and remedy both deliver sign-in data to
 * SignInSubscriber, which resets the strip state, stores the counts and times, and rebuilds the
 * fourteen days with their statuses. getCalendarDetail reads mCurrentTime and mIsTodaySignInDone,
 * so it relies on an earlier sign-in load. It builds the month grids once and then marks the
 * signed days. Calendar math uses GMT+8, and day times are stored as seconds at local midnight.
 */
package refactor.business.me.learnGoal;

import android.util.SparseArray;

import com.elberel.funchat.FunChatApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import refactor.business.me.model.FZMeModel;
import refactor.common.base.FZBasePresenter;
import refactor.common.utils.FZTimeUtils;
import refactor.common.utils.FZUtils;
import refactor.service.net.FZNetBaseSubscriber;
import refactor.service.net.FZNetBaseSubscription;
import refactor.service.net.FZResponse;

import rx.Observable;
import rx.functions.Func1;

public class FZLearnGoalPresenter extends FZBasePresenter implements FZLearnGoalContract
        .Presenter {

    /**
     * One list per month, oldest first. Each list starts with day-0 placeholders that pad it to
     * the weekday of the 1st.
     */
    private List<List<FZSignInDay>> mCalendarDatas = new ArrayList<>();

    /**
     * Number of months in the calendar, ending with the current month.
     */
    private static final int MAX_VISIBLE_MONTH = 3;
    private FZLearnGoalContract.View mView;
    private FZMeModel mModel;
    /**
     * Two rows of seven days. The lists are created once and refilled later, so the object
     * returned by getWeeks stays valid across reloads.
     */
    private List<List<FZSignInDay>> mWeeks = new ArrayList<>();
    /**
     * Server times of the days signed in during last week and this week.
     */
    private List<Long> mSignInDoneDays = new ArrayList<>();
    /**
     * Strip days keyed by day of month. Fourteen consecutive days never repeat a day-of-month
     * number, so each key is unique within the strip.
     */
    private SparseArray<FZSignInDay> mSearchArray = new SparseArray<>();
    /**
     * Real calendar days keyed by month number 1 to 12, where the list index is the day minus 1.
     * The three months are consecutive, so their keys never collide.
     */
    private SparseArray<List<FZSignInDay>> mRealCalendarDays = new SparseArray<>();

    private long mCurrentTime;
    private long mStartTime;
    private int mContinueDay;
    private int mRemedyCardNum;
    private boolean mIsTodaySignInDone;
    private boolean mIsInitCalendar;//是否初始化过日历
    private TimeZone mTimeZone = TimeZone.getTimeZone("GMT+8");
    /**
     * Signed days of the three calendar months, rebuilt on each detail load.
     */
    private List<Long> mSignInDoneDetailDays = new ArrayList<>();


    public FZLearnGoalPresenter(FZLearnGoalContract.View view, FZMeModel model) {

        mView = FZUtils.checkNotNull(view);
        mModel = FZUtils.checkNotNull(model);
        mView.setPresenter(this);

        // Creates exactly two rows: last week and this week.
        for (int i = 0; i < 2; i++) {
            List<FZSignInDay> fzSignInDays = new ArrayList<>();
            mWeeks.add(fzSignInDays);
        }
    }

    @Override
    public void subscribe() {
        super.subscribe();
        mSubscriptions.add(FZNetBaseSubscription.subscription(
                mModel.getSignInData(),
                new SignInSubscriber()));
    }

    @Override
    public List<List<FZSignInDay>> getWeeks() {
        return mWeeks;
    }

    @Override
    public int getRemedyCardCount() {
        return mRemedyCardNum;
    }

    @Override
    public void remedy(FZSignInDay day) {
        mView.showProgress();
        // Progress is shown before the request. The remedy result is chained into a fresh sign-in
        // fetch, so a successful remedy ends in the same full rebuild that subscribe triggers.
        mSubscriptions.add(FZNetBaseSubscription.subscription(mModel
                        .signInRemedy(day.getTime())
                        .flatMap(new Func1<FZResponse, Observable<FZResponse<FZSignInData>>>() {
                            @Override
                            public Observable<FZResponse<FZSignInData>> call(FZResponse fzResponse) {
                                // A null response or a status other than success becomes an error,
                                // so no reload happens.
                                if (null != fzResponse && fzResponse.status == FZResponse.STATUS_SUCCESS) {
                                    return mModel.getSignInData();
                                }
                                return Observable.error(new Throwable("补签失败"));
                            }
                        }),
                new SignInSubscriber()));
    }

    @Override
    public String getHelpUrl() {
        return FunChatApplication.getInstance().getHtmlUrl().target_url;
    }

    @Override
    public void getCalendarDetail() {
        mView.showProgress();
        // Progress stays up until the detail request succeeds or fails.
        mSubscriptions.add(FZNetBaseSubscription.subscription(
                mModel.getSignInDetail(),
                new FZNetBaseSubscriber<FZResponse<FZSignInDetail>>() {
                    @Override
                    public void onSuccess(FZResponse<FZSignInDetail> response) {
                        super.onSuccess(response);
                        FZSignInDetail data = response.data;
                        // Without data, the calendar is left as it is and only the progress is
                        // hidden.
                        if (data == null) {
                            mView.hideProgress();
                            return;
                        }
                        mSignInDoneDetailDays.clear();
                        setSignInDoneDayList(mSignInDoneDetailDays, data.now_mon);
                        setSignInDoneDayList(mSignInDoneDetailDays, data.start_mon);
                        setSignInDoneDayList(mSignInDoneDetailDays, data.second_mon);
                        if (mIsTodaySignInDone) {
                            // Today is added from the flag of the last sign-in load, not from the
                            // detail response.
                            mSignInDoneDetailDays.add(mCurrentTime);
                        }
                        // The grids are built only on the first call. Later calls only add done
                        // statuses and never reset a day to another status.
                        initIfNeedCalendar();
                        setCalendarStatus();
                        mView.showCalendarDetail(mCalendarDatas, mCurrentTime);
                        mView.hideProgress();
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        mView.hideProgress();
                    }
                }));
    }

    /**
     * Marks each detail day in its month grid. For example, a time on March 5 finds month key 3
     * and sets index 4. Times outside the three built months find no list and are skipped.
     */
    private void setCalendarStatus() {
        for (Long time : mSignInDoneDetailDays) {
            Calendar calendar = Calendar.getInstance(mTimeZone);
            calendar.setTimeInMillis(FZTimeUtils.toMillSec(time));
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            List<FZSignInDay> fzSignInDays = mRealCalendarDays.get(month);
            if (null != fzSignInDays) {
                fzSignInDays.get(day - 1).setStatus(FZSignInDay.STATUS_SIGN_IN_DONE);
            }
        }
    }

    private void initIfNeedCalendar() {
        if (!mIsInitCalendar) {
            // Counts i down from 2 to 0, so the oldest month is added first and the current month
            // last.
            for (int i = MAX_VISIBLE_MONTH - 1; i >= 0; i--) {

                List<FZSignInDay> signInDays = new ArrayList<>();
                List<FZSignInDay> realDays = new ArrayList<>();

                Calendar calendar = Calendar.getInstance(mTimeZone);
                calendar.setTimeInMillis(FZTimeUtils.toMillSec(mCurrentTime));

                // 按照偏移量获取Calendar
                calendar.add(Calendar.MONTH, -i);
                // 获得当月的最后一天
                int lastDay = getLastDay(calendar);
                // 得到当前月份
                int month = calendar.get(Calendar.MONTH) + 1;
                // 将本月的第一天传入Calendar中
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // 得到本月第一天是星期几
                int firstDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // 遍历本月的所有天
                for (int j = 1; j < lastDay + firstDayWeek; j++) {
                    FZSignInDay signInDay = new FZSignInDay();
                    if (j < firstDayWeek) {
                        signInDay.setDay(0);
                    } else {
                        int value = j - firstDayWeek + 1;
                        signInDay.setDay(value);
                        // The reused calendar is moved to midnight of each day. Milliseconds are
                        // not reset, but the division by 1000 drops them.
                        calendar.set(Calendar.DAY_OF_MONTH, value);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        signInDay.setTime(calendar.getTimeInMillis() / 1000);
                        // Only real days go into this lookup list, so day d sits at index d-1.
                        realDays.add(signInDay);
                    }
                    signInDays.add(signInDay);
                }
                mCalendarDatas.add(signInDays);
                mRealCalendarDays.put(month, realDays);
            }
            mIsInitCalendar = true;
        }
    }

    /**
     * Moves to the 1st, adds one month and steps back a day. For February in a non-leap year, Feb
     * 1 becomes Mar 1 and then Feb 28, giving 28. This leaves the calendar on the last day of the
     * same month.
     */
    private int getLastDay(Calendar calendar) {
        int resDay;
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        resDay = calendar.get(Calendar.DAY_OF_MONTH);
        return resDay;
    }

    /**
     * Builds the fourteen days from last week's Monday through this week's Sunday, then sets
     * statuses in order: to-sign, done, remedy and box. Each later step can overwrite an earlier
     * one.
     */
    private void setSignInDatas() {
        mCurrentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance(mTimeZone);
        calendar.setTimeInMillis(mCurrentTime);
        // Gives Monday=1 through Saturday=6 and Sunday=0.
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 得到当前星期几
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int WEEKS = 7;
        // A week starts on Monday, so Sunday is its seventh day.
        if (currentDay == 0) {
            currentDay = WEEKS;
        }
        // Steps back to the Monday that starts the first row. On a Wednesday, currentDay is 3, so
        // it goes back 9 days and today is index 9 in the second row. On a Sunday, currentDay is
        // 7, so it goes back 13 days and today is index 13, ending the second row.
        calendar.add(Calendar.DAY_OF_MONTH, -(currentDay + WEEKS - 1));
        // Once today is reached the flag stays set, so today and every later day of the strip
        // start as to-sign.
        boolean isToday = false;
        for (int i = 0; i < WEEKS + WEEKS; i++) {
            FZSignInDay day = new FZSignInDay();
            if (calendar.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                day.setCurrentDay(true);
                isToday = true;
            }
            int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Label in month.day form, for example 3.5 for March 5.
            day.setMonthDay((calendar.get(Calendar.MONTH) + 1) + "" + "." + monthDay);
            if (isToday) {
                day.setStatus(FZSignInDay.STATUS_SIGN_IN);
            }
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            day.setTime(calendar.getTimeInMillis() / 1000);

            // i/7 puts the first seven days in row 0 and the rest in row 1.
            mWeeks.get(i / WEEKS).add(day);
            mSearchArray.put(calendar.get(Calendar.DAY_OF_MONTH), day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Done days are matched by day of month only.
        for (Long time : mSignInDoneDays) {
            calendar.setTimeInMillis(FZTimeUtils.toMillSec(time));
            FZSignInDay day = mSearchArray.get(calendar.get(Calendar.DAY_OF_MONTH));
            if (null != day) {
                day.setStatus(FZSignInDay.STATUS_SIGN_IN_DONE);
            }
        }

        Calendar currentCalendar = Calendar.getInstance(mTimeZone);
        currentCalendar.setTimeInMillis(mCurrentTime);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(FZTimeUtils.toMillSec(mStartTime));
        // Whole days since registration, rounded down. Someone registered 3 days ago gets diff 3,
        // so the loop marks the three days before today. From 7 days on, the cap of 6 holds.
        long diff = (currentCalendar.getTimeInMillis() - startCalendar.getTimeInMillis())
                    / (1000 * 60 * 60 * 24);
        int dayCount = 6;
        if (diff < 7) {
            dayCount = (int) diff;
        }
        for (int index = 0; index < dayCount; index++) {
            currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
            FZSignInDay day = mSearchArray.get(currentCalendar.get(Calendar.DAY_OF_MONTH));
            // Days already signed keep their done status; other past days in range become remedy
            // days.
            if (null != day && day.getStatus() != FZSignInDay.STATUS_SIGN_IN_DONE) {
                day.setStatus(FZSignInDay.STATUS_REMEDY);
            }
        }
        int value;
        if (!mIsTodaySignInDone) {
            // Puts the box on the next day whose streak count is a multiple of 10. With a streak
            // of 7 and no sign-in today, it lands 2 days ahead. With today already signed, it
            // lands 3 days ahead. A streak of 9 with no sign-in today gives 0, which is today.
            value = 10 - mContinueDay % 10 + -1;
        } else {
            value = 10 - mContinueDay % 10 + 0;
        }

        currentCalendar.setTimeInMillis(mCurrentTime);
        currentCalendar.add(Calendar.DAY_OF_MONTH, value);

        FZSignInDay luckDay = mSearchArray.get(currentCalendar.get(Calendar.DAY_OF_MONTH));
        // The box appears only if the target day lies within the strip.
        if (null != luckDay) {
            luckDay.setStatus(FZSignInDay.STATUS_BOX);
        }
    }

    private void setSignInDoneDayList(List<Long> signDays, List<FZSignInData.Time> times) {
        // A null list adds nothing.
        for (int i = 0, size = times == null ? 0 : times.size(); i < size; i++) {
            FZSignInData.Time time = times.get(i);
            signDays.add(time.time);
        }
    }

    /**
     * Clears only the strip state. The month grids and detail days are left as they are.
     */
    private void initData() {
        for (List<FZSignInDay> day : mWeeks) {
            day.clear();
        }
        mSignInDoneDays.clear();
        mSearchArray.clear();
    }

    /**
     * Shared by subscribe and remedy, so both paths end in the same rebuild.
     */
    private class SignInSubscriber extends FZNetBaseSubscriber<FZResponse<FZSignInData>> {

        @Override
        public void onSuccess(FZResponse<FZSignInData> response) {
            super.onSuccess(response);
            // Progress is hidden even when the response has no data.
            mView.hideProgress();
            FZSignInData data = response.data;
            if (data != null) {
                // Without this reset, a reload after remedy would append another seven days to
                // each row and leave stale entries in the lookup.
                initData();

                mIsTodaySignInDone = data.isTodaySignInDone();
                mContinueDay = data.day;
                mCurrentTime = FZTimeUtils.toMillSec(data.now_time);
                mStartTime = FZTimeUtils.toMillSec(data.reg_time);
                mRemedyCardNum = data.card_num;
                if (data.week_record != null) {
                    if (FZUtils.isListNotEmpty(data.week_record.last_week)) {
                        setSignInDoneDayList(mSignInDoneDays,
                                data.week_record.last_week);
                    }
                    if (FZUtils.isListNotEmpty(data.week_record.this_week)) {
                        setSignInDoneDayList(mSignInDoneDays,
                                data.week_record.this_week);
                    }
                }
                // Must run after the fields above are set, because it reads the sign-in flag,
                // streak, registration time and done days.
                setSignInDatas();
                mView.showData(data);
            }
        }

        @Override
        public void onFail(String message) {
            super.onFail(message);
            mView.hideProgress();
        }
    }
}
