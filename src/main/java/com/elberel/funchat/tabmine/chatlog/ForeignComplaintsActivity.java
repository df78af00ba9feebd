/*
 * Lets the user file a complaint about a teacher with reason tags, free text and up to two photos.
 * initData fetches the reason tags, and only its success callback calls initView, which builds one
 * toggle row per tag and wires the text box, the report button and the photo grid. Selected tags
 * collect in viewList, and picked photo paths collect in mTempPaths, a list the ReportGridAdapter
 * shares and draws. The report button runs isSinglgOther, which checks that enough was entered and
 * then asks for confirmation. submitData then sends the teacher id from the intent, the tags
 * joined by "|", the text and the comma-joined photo paths.
 */
package com.elberel.funchat.tabmine.chatlog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.dialog.SimpleDialog;
import com.base.log.AppLog;
import com.elberel.funchat.Prefs;
import com.elberel.funchat.R;
import com.elberel.funchat.base.TitleActivity;
import com.elberel.funchat.net.INetInterface;
import com.elberel.funchat.net.NetCallback;
import com.elberel.funchat.net.NetInterface;
import com.xzh.imagepicker.ImagePickerActivity;
import com.xzh.imageviewer.ImageViewerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForeignComplaintsActivity extends TitleActivity implements View.OnClickListener {

    private TextView maxText;
    private ImageView add;
    private Button submit;
    private EditText editText;
    private GridView gridView;
    /**
     * Local paths of the picked photos; the adapter holds this same list object, so additions and
     * removals here show in the grid once mAdapter.update() is called.
     */
    private ArrayList<String> mTempPaths = new ArrayList<String>();
    private ReportGridAdapter mAdapter;
    /**
     * Request code for ImagePickerActivity; onActivityResult reads the picked paths only for this
     * code.
     */
    private static final int REQUEST_CODE_SELECT_FROM_ALBUM = 1;
    private static final String TAG = "ForeignComplaintsActivity";

    private ForeignComplaintsActivity mActivity;

    public static final String APPLICATION_NAME = "FunChat_student";
    /**
     * External-storage folder whose "nicetalk_image" subfolder is passed to ImageViewerActivity
     * when a photo is opened.
     */
    public static final String APP_CACHE_BASE_DIR =
            Environment.getExternalStorageDirectory() + "/" + APPLICATION_NAME;
    public static final String APP_IMAGE_EXPORT_DIR = APP_CACHE_BASE_DIR + "/" + "nicetalk_image";

    public static final int REQUEST = 12;
    /**
     * Photo limit, not a text length: getRemainderLength and the adapter's cell count both cap the
     * photos at 2.
     */
    private static final int mMaxLength = 2;
    /**
     * Reason tags currently selected, in the order they were tapped; getReason joins them and
     * isSinglgOther checks how many there are.
     */
    List<String> viewList = new ArrayList<String>();

    private Context context = this;

    /**
     * Running character count kept by the TextWatcher from the before/count deltas of each
     * accepted change, not re-read from the text.
     */
    private int textCount = 0;
    /**
     * Taken from the "teacher_id" extra, 0 when the extra is absent, and sent with the complaint.
     */
    private int teacherId;
    static String reason;

    /**
     * Set to false when the tag request fails; the report click then only shows a "try later"
     * toast.
     */
    private boolean isNetOK = true;
    /**
     * Any insertion of three or more characters must match this pattern in full (matches()), or
     * the edit is undone; the first branch accepts a run of 3 or more ASCII letters, digits or
     * characters in the range U+2E80 to U+9FFF.
     */
    private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?" +
            "|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}" +
            "|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
    /**
     * True while the tag equal to R.string.ForrignComplaints_otherText is selected; isSinglgOther
     * uses it to require text when that tag is the only one.
     */
    private boolean isSingleOtherReason = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreign_complaints);
        mActivity = this;
        initData();
        initActionBar();
        initIntent();
    }

    public void initData() {
        // The waiting dialog stays up until one of the three callbacks below closes it.
        showWaittingDialog();
        INetInterface intf = NetInterface.getInstance();
        intf.getComplaintsTeacher(
                Prefs.getInstance().getAccessToken(),
                new NetCallback.IGetComplaintsTeacherCallback() {
                    @Override
                    public void onResponseError(boolean result, int resultCode, String errorDec) {
                        cancelWaittingDialog();
                        // On failure initView is never called, so the page gets no reason rows and
                        // no listeners on the report and add-photo views.
                        isNetOK = false;
                        Toast.makeText(ForeignComplaintsActivity.this, "网络连接失败！", Toast.LENGTH_LONG).show();
                        AppLog.i(TAG, "errorDec:" + errorDec + "==resultCode:" + resultCode);
                    }

                    @Override
                    public void onSuccess(ArrayList<String> arrTag) {
                        isNetOK = true;
                        cancelWaittingDialog();
                        initView(arrTag);
                    }

                    @Override
                    public void onRequestFail(int errorCode) {
                        cancelWaittingDialog();
                        isNetOK = false;
                        Toast.makeText(ForeignComplaintsActivity.this, "网络连接失败！", Toast.LENGTH_LONG).show();
                        AppLog.i(TAG, "errorCode:" + errorCode);
                    }
                });
    }

    public void initView(ArrayList<String> arrTag) {

        LinearLayout ll = (LinearLayout) this.findViewById(R.id.reasonList);
        // res is reassigned on each pass, so finalRes below captures the tag of the row being
        // built for its click listener.
        String res = "";
        for (int i = 0; i < arrTag.size(); i++) {
            res = arrTag.get(i);
            View view_tag = getLayoutInflater().inflate(
                    R.layout.complaints_reasosn_item, null);
            final TextView reasonText = (TextView) view_tag.findViewById(R.id.reasonText);
            final TextView reasonButton = (TextView) view_tag.findViewById(R.id.reasonButton);
            // A tap anywhere on the row is forwarded to reasonButton, so the row and the button
            // toggle the same selection.
            view_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reasonButton.performClick();
                }
            });
            final String finalRes = res;
            reasonButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedMethod(reasonButton, finalRes);
                }
            });
            reasonText.setText(res);
            ll.addView(view_tag);
        }
        add = (ImageView) this.findViewById(R.id.addPhoto);
        maxText = (TextView) this.findViewById(R.id.tv_length);
        add.setOnClickListener(this);
        submit = (Button) this.findViewById(R.id.report);
        submit.setOnClickListener(this);
        editText = (EditText) this.findViewById(R.id.report_edittext);
        editText.addTextChangedListener(new TextWatcher() {
            // The fields below let a rejected insertion be rolled back to the text that was there
            // before it.
            private Pattern pattern = Pattern.compile(reg);
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            // Decides whether this change is added to textCount; reverted insertions set it false
            // so they are not counted.
            private boolean isChangedIF = true;
            private int MAX_LENGTH = 600;
            private int cursorPos;
            private String tmp;
            // Set while the watcher restores tmp itself, so the change caused by that restore is
            // neither checked nor snapshotted.
            private boolean resetText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The snapshot is skipped during a restore, so tmp keeps the last accepted text
                // and not the rejected one.
                if (!resetText) {
                    cursorPos = editText.getSelectionEnd();
                    tmp = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLog.i(TAG, "textChanged==:s=" + s.toString() + "   start=" + start + "   before="
                        + before + "   count=" + count);
                if (!resetText) {
                    isChangedIF = true;

                    // A pure insertion whose first new character is "☺" is undone: the text goes
                    // back to tmp, the cursor moves to the end and a toast is shown.
                    if (before == 0 && count >= 1 && ((s.toString().substring(start, start + 1)).equals("☺"))) {
                        isChangedIF = false;
                        resetText = true;
                        //是表情符号就将文本还原为输入表情符号之前的内容
                        if (tmp != null) {
                            editText.setText(tmp);
                            editText.invalidate();
                        }
                        //因为粘贴多次表情符号可能会造成文本的clear,所以需要在还原时对内容进行判断
                        if (editText.getText().length() >= 1) {
                            isChangedIF = false;
                        }
                        Selection.setSelection(editText.getText(), editText.getText().length());
                        Toast.makeText(ForeignComplaintsActivity.this, R.string.ForeignComplaintsActivity_not_support_biaoqing, Toast.LENGTH_SHORT).show();
                    }

                    // A two-character insertion that holds an emoji is undone.
                    if (count == 2 && (FilterString.containsEmoji(s.toString().substring(start, start + 2)))) {
                        isChangedIF = false;
                        resetText = true;
                        //是表情符号就将文本还原为输入表情符号之前的内容
                        if (tmp != null) {
                            editText.setText(tmp);
                            editText.invalidate();
                        }

                        //因为粘贴多次表情符号可能会造成文本的clear,所以需要在还原时对内容进行判断
                        if (editText.getText().length() > 1) {
                            isChangedIF = false;
                        }
                        Selection.setSelection(editText.getText(), editText.getText().length());
                        Toast.makeText(ForeignComplaintsActivity.this, R.string.ForeignComplaintsActivity_not_support_biaoqing, Toast.LENGTH_SHORT).show();
                    }

                    //不支持粘贴若干数目表情符号，可能不是两个表情符号粘贴
                    if (count >= 3) {
                        // For example, pasting "abc" matches reg and is kept, while pasting "a,b"
                        // fails matches() and the text is put back to tmp.
                        isChangedIF = true;
                        CharSequence temp = s.subSequence(start, start + count);
                        Matcher matcher = pattern.matcher(temp.toString());
                        if (!matcher.matches()) {// 只有匹配reg的字符可以输入.
                            isChangedIF = false;
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            if (tmp != null) {
                                editText.setText(tmp);
                                editText.invalidate();
                            }
                            Toast.makeText(ForeignComplaintsActivity.this, "不支持特殊字符输入", Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    // Reached on the change caused by a restoring setText; isChangedIF was set
                    // false before that setText, so the restore is not counted either.
                    resetText = false;
                }
                // Insertions add count; any change with before > 0 adds count minus before. The
                // counter shows 600 - textCount, e.g. 12 typed characters show 588, and is left
                // unchanged outside 0..600.
                if (isChangedIF) {
                    if (before == 0) {
                        textCount += count;
                    } else {
                        textCount += count - before;
                    }
                    if (textCount <= 600 && textCount >= 0) {
                        maxText.setText(600 - textCount + "");
                    }
                    // This stores the latest counted text in the watcher's temp field (not the
                    // local temp above), and afterTextChanged checks its length.
                    this.temp = s;
                }
            }

            @Override
            public void afterTextChanged(Editable edit) {
                selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                // When the text exceeds 600 characters, the character before the cursor is deleted
                // together with any selection; typing a 601st character, for example, removes it
                // again.
                if (temp != null) {
                    if (temp.length() > MAX_LENGTH) {
                        Toast.makeText(ForeignComplaintsActivity.this,
                                R.string.R_string_foreignComplaints_maxTextSize, Toast.LENGTH_SHORT)
                                .show();
                        edit.delete(selectionStart - 1, selectionEnd);
                        // The delete re-enters this method, which sets selectionEnd to the cursor
                        // after the deletion.
                        int tempSelection = selectionEnd;

                        // The trimmed text is written back and the caret is put at tempSelection,
                        // where the removed character was.
                        editText.setText(edit);
                        editText.setSelection(tempSelection);
                    }
                }
            }
        });
        gridView = (GridView) findViewById(R.id.report_gridView);
        // The adapter gets the same mTempPaths list and the 2-photo limit.
        mAdapter = new ReportGridAdapter(ForeignComplaintsActivity.this, mTempPaths, mMaxLength);
        // A transparent selector, so tapping a cell draws no highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(mAdapter);

        mAdapter.setListener(new IReportPhotoListener() {

            @Override
            public void onPhotoCick(int position) {
                if (mTempPaths != null && mTempPaths.size() > 0) {
                    ArrayList<String> tempPaths = new ArrayList<>();
                    for (int i = 0; i < mTempPaths.size(); i++) {
                        tempPaths.add("file://" + mTempPaths.get(i));
                    }
                    startActivity(ImageViewerActivity.createIntent(mActivity, position,
                            tempPaths, APP_IMAGE_EXPORT_DIR));
                    tempPaths.clear();
                }

            }

            @Override
            public void onDeleteClick(int position) {
                AppLog.d(TAG, "onDeleteClick:" + position);
                // Removing by index from the shared list, then calling update(), makes the grid
                // show an add cell again if the list was full.
                mTempPaths.remove(position);
                mAdapter.update();
            }

            @Override
            public void onAddClick(int position) {
                AppLog.d(TAG, "onAddClick:" + position);
                // The picker is asked only for the slots left; with one photo already picked it
                // gets 1.
                startActivityForResult(ImagePickerActivity.createIntent(ForeignComplaintsActivity.this,
                        getRemainderLength()), REQUEST_CODE_SELECT_FROM_ALBUM);
            }
        });

    }

    private void initActionBar() {
        mLeftIv.setImageResource(R.drawable.back_selector);
        // The back icon goes to onClick, which finishes with RESULT_OK.
        mLeftIv.setOnClickListener(this);
        mTitleTv.setText(R.string.R_string_foreignComplaints__titleBar_title);
    }

    public void initIntent() {
        Intent intent = getIntent();
        teacherId = intent.getIntExtra("teacher_id", 0);
        AppLog.i(TAG, "" + teacherId);
    }

    private int getRemainderLength() {
        // For example, 1 picked path gives 2 - 1 = 1.
        return mTempPaths != null ? (mMaxLength - mTempPaths.size()) : mMaxLength;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report:
                if (isNetOK) {
                    isSinglgOther();
                } else {
                    Toast.makeText(ForeignComplaintsActivity.this, "网络缓慢，请稍后再试！", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.base_left_iv:
                Intent intent = new Intent();
                // Leaving by the back icon returns RESULT_OK with an empty intent, the same as a
                // successful submission.
                ForeignComplaintsActivity.this.setResult(RESULT_OK, intent);
                ForeignComplaintsActivity.this.finish();
                break;
            case R.id.addPhoto:
                addPhoto();
                break;

        }

    }

    /**
     * Any typed text goes straight to confirmation. With no text: the "other" tag alone asks for
     * details; no tag at all confirms only if a photo was picked; one other tag, or two or more
     * tags, confirms.
     */
    private void isSinglgOther() {
        if (editText.getText().length() >= 1) {
            showDiaolg();
        } else if (viewList.size() == 1 && isSingleOtherReason && editText.getText().length() < 1) {
            Toast.makeText(ForeignComplaintsActivity.this, R.string.ForeignComplaints_please_input_detail_text, Toast.LENGTH_LONG).show();
        } else if (viewList.size() <= 1 && !(viewList.size() == 1 && !isSingleOtherReason)) {
            if (mTempPaths.size() > 0) {
                showDiaolg();
            } else {
                Toast.makeText(ForeignComplaintsActivity.this, R.string.ForeignComplaints_please_input_detail_text, Toast.LENGTH_LONG).show();
            }
        } else {
            showDiaolg();
        }

    }

    /**
     * Only the positive button submits; the negative button just closes the dialog.
     */
    public void showDiaolg() {
        SimpleDialog dialog = new SimpleDialog(context, getString(R.string.foreignComplaints_dialog_nitice2), new SimpleDialog.onButtonClick() {
            @Override
            public void onPosBtnClick() {
                // getReason returns null when no tag is selected, and that null is passed on as
                // the reason.
                submitData(getReason());
            }

            @Override
            public void onNegBtnClick() {
            }
        });
        dialog.show();
    }

    public void addPhoto() {
        // Uses the same picker request as the grid's add cell, limited to the remaining photo
        // slots.
        startActivityForResult(ImagePickerActivity.createIntent(ForeignComplaintsActivity.this,
                getRemainderLength()), REQUEST_CODE_SELECT_FROM_ALBUM);

    }

    public void submitData(String reason) {
        showWaittingDialog();
        // Joins the photo paths with commas; for example, [a.jpg, b.jpg] gives "a.jpg,b.jpg", and
        // no photos give "".
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < mTempPaths.size(); i++) {
            builder.append(mTempPaths.get(i));
            if (i < mTempPaths.size() - 1) {
                builder.append(",");
            }
        }

        Prefs prefs = Prefs.getInstance();
        // Stays empty if Prefs.getInstance() returns null.
        String mAuthToken = "";
        if (prefs != null) {
            mAuthToken = prefs.getAccessToken();
        }
        String content = editText.getText().toString();
        String picString = builder.toString();
        INetInterface intf = NetInterface.getInstance();
        AppLog.i(TAG, "reason=:" + reason);
        AppLog.i(TAG, "content=:" + content);
        AppLog.i(TAG, "picString=:" + picString);
        if (intf != null) {
            intf.complaintsTeacher(mAuthToken,
                    teacherId, reason, content, picString, new NetCallback.IComplaintsCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            cancelWaittingDialog();
                            Toast.makeText(ForeignComplaintsActivity.this, R.string.foreignComplaints_complaintsSuccessToast, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            // Success closes the page with RESULT_OK.
                            ForeignComplaintsActivity.this.setResult(RESULT_OK, intent);
                            ForeignComplaintsActivity.this.finish();

                        }

                        @Override
                        public void onResponseError(boolean result, int resultCode, String errorDec) {
                            cancelWaittingDialog();
                            // On error the page stays open with its input intact, so the user can
                            // press report again.
                            Toast.makeText(ForeignComplaintsActivity.this, R.string.foreignComplaints_netError, Toast.LENGTH_SHORT).show();
                            AppLog.i(TAG, "resultCode==: " + resultCode + "    errorDec==:" + errorDec);

                        }

                        @Override
                        public void onRequestFail(int errorCode) {
                            cancelWaittingDialog();
                            Toast.makeText(ForeignComplaintsActivity.this, R.string.foreignComplaints_netError, Toast.LENGTH_SHORT).show();
                            AppLog.i(TAG, "errorCode==: " + errorCode);

                        }
                    });
        }
    }

    /**
     * Joins the non-null selected tags with "|"; for example, [A, B] gives "A|B". Returns null
     * when nothing is selected.
     */
    public String getReason() {
        String str = null;
        if (viewList != null && viewList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < viewList.size(); i++) {
                if (viewList.get(i) != null) {
                    builder.append(viewList.get(i));
                    if (i < viewList.size() - 1) {
                        builder.append("|");
                    }
                }

            }
            str = builder.toString();
        }
        return str;
    }


    /**
     * Toggles one tag. The view's own selected state decides the direction: deselecting drops the
     * tag from viewList, selecting appends it.
     */
    public void selectedMethod(TextView selectedView, String tag) {
        if (selectedView.isSelected()) {
            selectedView.setBackgroundResource(R.drawable.common_img_unselect);
            selectedView.setSelected(false);
            if (tag.equals(getString(R.string.ForrignComplaints_otherText))) {
                isSingleOtherReason = false;
            }

            // Removes every copy of tag, stepping i and len back after each removal so the element
            // shifted into i is checked too; for example, [A, B, A] without A leaves [B].
            for (int i = 0, len = viewList.size(); i < len; i++) {
                if (viewList.get(i).equals(tag)) {
                    viewList.remove(i);
                    len--;
                    i--;
                }
            }
        } else {
            if (tag.equals(getString(R.string.ForrignComplaints_otherText))) {

                // Selecting the "other" tag turns on the check that requires details when it is
                // the only tag.
                isSingleOtherReason = true;
            }
            selectedView.setBackgroundResource(R.drawable.common_img_select);
            selectedView.setSelected(true);
            viewList.add(tag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_FROM_ALBUM:
                if (resultCode != RESULT_OK) {
                    return;
                }

                if (data == null) {
                    return;
                }
                // The picker returns its paths under "picked_image_list"; they are appended to the
                // ones already picked, and the grid is shown.
                List<String> picList = data.getStringArrayListExtra("picked_image_list");
                if (picList != null && picList.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    mTempPaths.addAll(picList);
                    mAdapter.update();
                }
                break;
        }
        // super is also called for other request codes, but a cancelled or empty picker result
        // returns early without calling it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
