/*
 * Shows a list of chat messages in a ListView. Each message's type picks one of six row layouts,
 * and rows are recycled through view holders stored under a dedicated tag. A row can show an
 * avatar, text, an image, or a call entry, plus a send-state indicator and a date header when more
 * than a minute has passed since the previous row. Long-pressing a row opens a popup with resend,
 * copy and delete actions, which show or hide by message type and status. The open popup is kept
 * in a shared field so either action listener can dismiss it. setData and the two add methods
 * change the list without redrawing, while delete and resend redraw it themselves.
 */
package com.elberel.funchat.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.utils.AppUtils;
import com.base.utils.FilePathHelper;
import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.utils.MsgImageLoader;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.database.DataBaseHelperManager;
import com.elberel.funchat.database.msg.MessageDb;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xzh.imageviewer.ImageViewerActivity;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChatListAdapter extends BaseAdapter{

    private final static String TAG="ChatListAdapter";
    private ChatActivity mActivity=null;
    private LayoutInflater mInflater=null;
    /**
     * Kept in display order, top row first. Resend appends to the end with the current time, and
     * showMsgTimeOrNot compares each entry with the one just before it.
     */
    private LinkedList<MessageModel> mDateList=new LinkedList<MessageModel>();
    /**
     * Fetched once in the constructor and reused for every avatar load in every row type.
     */
    private DisplayImageOptions avatarOptions;

    /**
     * The one currently open action popup. showDialog replaces it, and both popup listeners
     * dismiss it and set it to null, so a later dismiss is skipped.
     */
    private PopupWindow mPopupWindow;

    /**
     * Bubble backgrounds for left and right image rows, decoded on first use in getView and then
     * shared by every row on that side.
     */
    private Bitmap mBitmapLeftBg;
    private Bitmap mBitmapRightBg;

    /**
     * Gates teacherAvatarOnclick; while false, tapping a left-side avatar does nothing.
     */
    public boolean isAdatarClickable=false;

    public ChatListAdapter(ChatActivity activity){
        this.mActivity=activity;
        mInflater=LayoutInflater.from(mActivity);
        avatarOptions=FunChatApplication.getInstance().getHeadOptions(mActivity, 20);
    }

    /**
     * Replaces the contents with the given list's elements. Like the add methods it does not call
     * notifyDataSetChanged, so the caller must do so before the rows redraw.
     */
    public void setData(ArrayList<MessageModel> list){
        mDateList.clear();
        mDateList.addAll(list);
    }

    /**
     * Puts the message at the top row position, ahead of everything already loaded.
     */
    public void addDateFirst(MessageModel model){
        mDateList.addFirst(model);
    }

    public void addDataLast(MessageModel model){
        mDateList.addLast(model);
    }

    /**
     * Creation time of the top message, or the current time when the list is empty.
     */
    public long getFirstMsgTime(){
        if(mDateList!=null&&mDateList.size()>0){
            return mDateList.get(0).getCreateTime();
        }
        return System.currentTimeMillis();
    }

    /**
     * Linear scan that returns the first message whose id matches. Returns null for an empty id or
     * when nothing matches.
     */
    public MessageModel findMsgById(String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        for(MessageModel m:mDateList){
            if(id.equals(m.getMsgId())){
                return m;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	System.out.println("dev...ChatListAdapter..position="+position);
        int type=getItemViewType(position);
        ViewHolderText holderText=null;
        ViewHolderImage holderImage=null;
        ViewHolderCall holderCall=null;
        // ListView only passes back a convertView created for the same view type, so the holder
        // class read from the tag in the else branch matches the type.
        if(convertView==null){
            if(type==1){
                // show left text message
                convertView=mInflater.inflate(R.layout.msg_text_left_layout, null);
                holderText=new ViewHolderText();
                holderText.dateIv=(TextView)convertView.findViewById(R.id.msg_date_time_tv);
                holderText.avatarIv=(ImageView)convertView.findViewById(R.id.msg_text_left_avatar);
                holderText.textTv=(TextView)convertView.findViewById(R.id.msg_text_left_content);
                // Only left-side rows (types 1 and 3) get the avatar click that opens the teacher
                // profile.
                holderText.avatarIv.setOnClickListener(teacherAvatarOnclick);
                // The holder goes under a keyed tag because the plain tag is overwritten with the
                // message id further down.
                convertView.setTag(R.id.id_msg_view_holder,holderText);
            }else if(type==2){
            	// show right text message
            	convertView=mInflater.inflate(R.layout.msg_text_right_layout, null);
            	holderText=new ViewHolderText();
            	holderText.dateIv=(TextView)convertView.findViewById(R.id.msg_date_time_tv);
            	holderText.avatarIv=(ImageView)convertView.findViewById(R.id.msg_text_right_avatar);
            	holderText.textTv=(TextView)convertView.findViewById(R.id.msg_text_right_content);
            	// Only right-side text rows have the progress and state views; left text holders
            	// leave these fields null.
            	holderText.progressBar =(ProgressBar)convertView.findViewById(R.id.msg_text_right_progress);
            	holderText.stateIv=(ImageView)convertView.findViewById(R.id.msg_text_right_state);
            	convertView.setTag(R.id.id_msg_view_holder,holderText);
            }else if(type==3){
            	// show left image message
            	convertView=mInflater.inflate(R.layout.msg_image_left_layout, null);
            	holderImage=new ViewHolderImage();
            	holderImage.dateIv=(TextView)convertView.findViewById(R.id.msg_date_time_tv);
            	holderImage.avatarIv=(ImageView)convertView.findViewById(R.id.msg_image_left_avatar);
            	holderImage.picIv=(ImageView)convertView.findViewById(R.id.msg_image_left_content);
            	holderImage.progressView=convertView.findViewById(R.id.msg_image_left_progress);
                holderImage.avatarIv.setOnClickListener(teacherAvatarOnclick);
            	convertView.setTag(R.id.id_msg_view_holder,holderImage);
            }else if(type==4){
            	// show right image message
            	convertView=mInflater.inflate(R.layout.msg_image_right_layout, null);
            	holderImage=new ViewHolderImage();
            	holderImage.dateIv=(TextView)convertView.findViewById(R.id.msg_date_time_tv);
            	holderImage.avatarIv=(ImageView)convertView.findViewById(R.id.msg_image_right_avatar);
            	holderImage.picIv=(ImageView)convertView.findViewById(R.id.msg_image_right_content);
            	// Right image rows show a progress layout with a percentage text and a state icon,
            	// unlike left image rows.
            	holderImage.progressView=convertView.findViewById(R.id.msg_image_right_progress_layout);
            	holderImage.progressTv=(TextView)convertView.findViewById(R.id.msg_image_right_progress_count);
            	holderImage.stateIv=(ImageView)convertView.findViewById(R.id.msg_image_right_state);
            	convertView.setTag(R.id.id_msg_view_holder,holderImage);
            }else if(type==5){
                // show the call time layout
                convertView=mInflater.inflate(R.layout.msg_call_right_layout,null);
                holderCall=new ViewHolderCall();
                holderCall.dateIv=(TextView)convertView.findViewById(R.id.msg_date_time_tv);
                holderCall.avatarIv=(ImageView)convertView.findViewById(R.id.msg_call_right_avatar);
                holderCall.textTv=(TextView)convertView.findViewById(R.id.msg_call_right_content);
                // The text and the surrounding call layout share one listener, so a tap on either
                // starts or ends a call.
                holderCall.textTv.setOnClickListener(mCallLayoutOnclick);
                View callLayout=convertView.findViewById(R.id.msg_call_right_layout);
                callLayout.setOnClickListener(mCallLayoutOnclick);
                convertView.setTag(R.id.id_msg_view_holder,holderCall);
                holderCall.textCourseInfoTv = (TextView) convertView.findViewById(R.id.msg_call_course_info);
            }else if(type==6){
                //just show tip
                convertView=mInflater.inflate(R.layout.item_msg_tip,null);
            }
        }else{
            if(type==1||type==2){
                holderText=(ViewHolderText) convertView.getTag(R.id.id_msg_view_holder);
            }else if(type==3||type==4){
                holderImage=(ViewHolderImage) convertView.getTag(R.id.id_msg_view_holder);
            }else if(type==5){
                holderCall=(ViewHolderCall)convertView.getTag(R.id.id_msg_view_holder);
            }
        }

        final MessageModel mm=getItem(position);
        // The plain tag carries the id of the message now bound to this row; the holder stays
        // reachable under its own key.
        convertView.setTag(mm.getMsgId());

        if(type==1||type==2){
            showMsgTimeOrNot(position, holderText);
            ImageLoader.getInstance().displayImage(mm.getAvatarUrl(), holderText.avatarIv, avatarOptions);
            holderText.textTv.setText(mm.getMsgText());
            if(mm.getMsgStatus()==3){
                //send success
                holderText.progressBar.setVisibility(View.GONE);
                holderText.stateIv.setVisibility(View.GONE);
            }else if(mm.getMsgStatus()==4){
                // send failed,show error state image,prepare for resend
                holderText.progressBar.setVisibility(View.GONE);
                holderText.stateIv.setVisibility(View.VISIBLE);
                // A new listener is created on each bind so it holds this row's message; a
                // recycled row would otherwise resend the message from its earlier position.
                holderText.stateIv.setOnClickListener(new SendFailOnClickListener(mm));
            }else if(mm.getMsgStatus()==2){
                // show sending state,now is progressBar
                holderText.progressBar.setVisibility(View.VISIBLE);
                holderText.stateIv.setVisibility(View.GONE);
            }
        }else if(type==3||type==4){
            showMsgTimeOrNot(position, holderImage);
            ImageLoader.getInstance().displayImage(mm.getAvatarUrl(), holderImage.avatarIv, avatarOptions);
            // Uses the thumbnail path if one is recorded, otherwise the full picture path.
            String filePath =mm.getThumbPicPath();
            if(filePath==null){
                filePath=mm.getPicPath();
            }

            Bitmap bitmapBg=null;
            if(type==3){
                // msg type is left image ,so load white background
                if(mBitmapLeftBg==null){
                    mBitmapLeftBg = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.msg_image_box_white_bg);
                }
                bitmapBg=mBitmapLeftBg;
            }else if(type==4){
                // msg type is right image,so load blue background
                if(mBitmapRightBg==null){
                    mBitmapRightBg=BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.msg_image_lightblue_bg);
                }
                bitmapBg=mBitmapRightBg;
            }

            // The ImageView's layout params are set from the file first; loadImage then receives
            // the side's cached background bitmap.
            MsgImageLoader.getInstance().initImageViewLayoutParams(holderImage.picIv,filePath);
            MsgImageLoader.getInstance().loadImage(holderImage.picIv, bitmapBg, filePath);
            // set state :success,failed,sending
            if(mm.getMsgStatus()==3){
                //send success
                holderImage.progressView.setVisibility(View.GONE);
                // Left image rows have no state icon or percentage text, so those fields are
                // null-checked here and below.
                if(holderImage.stateIv!=null){
                    holderImage.stateIv.setVisibility(View.GONE);
                }
            }else if(mm.getMsgStatus()==4){
                // send failed,show error state image,prepare for resend
                holderImage.progressView.setVisibility(View.GONE);
                holderImage.stateIv.setVisibility(View.VISIBLE);
                holderImage.stateIv.setOnClickListener(new SendFailOnClickListener(mm));
            }else if(mm.getMsgStatus()==2){
                // show sending state,now is progressBar
                holderImage.progressView.setVisibility(View.VISIBLE);
                if(holderImage.progressTv!=null){
                    // Example: a progress of 42 shows "42%".
                    holderImage.progressTv.setText(mm.getProgress()+"%");
                }
                if(holderImage.stateIv!=null){
                    holderImage.stateIv.setVisibility(View.GONE);
                }
            }

            // set onclick listener to show big picture activity
            holderImage.picIv.setOnClickListener(new ImageOnClickListener(mm.getMsgId()));
        }else if(type==5){
            // show call time message
            FunChatApplication.getInstance().umengEvent("20");
            showMsgTimeOrNot(position, holderCall);
            ImageLoader.getInstance().displayImage(mm.getAvatarUrl(), holderCall.avatarIv, avatarOptions);
            // set text, maybe text like this:
            // text\n courseName or text only
            String text=mm.getMsgText();

            // The text before the first newline goes to the main view and the part after it to the
            // course view. The -1 limit keeps trailing empty strings, so a text ending in a
            // newline still yields two elements and an empty course line. With "A", "B" and "C" on
            // three lines, only A and B are shown.
            if(text.contains("\n")){
            	String[] strs=text.split("\n",-1);
                holderCall.textTv.setText(strs[0]);
                holderCall.textCourseInfoTv.setText(strs[1]);
                holderCall.textCourseInfoTv.setVisibility(View.VISIBLE);
            }else{
            	holderCall.textTv.setText(text);
                holderCall.textCourseInfoTv.setVisibility(View.GONE);
            }
        }

        // Long-press listeners are reattached on every bind so the popup acts on the message
        // currently in this row.
        if(type==1||type==2){
            holderText.textTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDialog(view, mm);
                    return true;
                }
            });
        }else if(type==3||type==4){
            holderImage.picIv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDialog(view, mm);
                    return true;
                }
            });
        }else if(type==5){
            holderCall.textTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDialog(view, mm);
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * Builds the profile from the activity's peer id, avatar and nickname, not from the tapped
     * message, so every left avatar in one chat opens the same profile.
     */
    private View.OnClickListener teacherAvatarOnclick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isAdatarClickable){
            	FunChatApplication.getInstance().umengEvent("24");
                TeacherItem teacherItem=new TeacherItem();
                teacherItem.setTeacherId(mActivity.getPeerUid());
                teacherItem.setAvatarUrl(mActivity.getToAvatar());
                teacherItem.setNickName(mActivity.getToNickName());

                Intent intent=new Intent(mActivity, TeacherDetailInfoActivity.class);
                intent.putExtra("teacherInfo",teacherItem);
                mActivity.startActivity(intent);
            }
        }
    };

    /**
     * Builds the action popup for a message. Resend shows only for a failed (status 4) type 2 or
     * type 4 message. Copy is hidden for types 3, 4 and 5. Delete is never hidden here. The
     * popup's width is one item width per visible action.
     */
    private void showDialog(View view,MessageModel model){
        View contentView=mInflater.inflate(R.layout.message_operate_layout, null);
        View resendParent=contentView.findViewById(R.id.msg_resend_parent);
        View copyParent=contentView.findViewById(R.id.msg_copy_parent);
        View deleteParent=contentView.findViewById(R.id.msg_delete_parent);


        TextView reSendTv=(TextView)contentView.findViewById(R.id.msg_resend);
        TextView copyTv=(TextView)contentView.findViewById(R.id.msg_copy);
        TextView deleteTv=(TextView)contentView.findViewById(R.id.msg_delete);

        if(model.getMsgType()== 2){
            if(model.getMsgStatus()==4){
                resendParent.setVisibility(View.VISIBLE);
            }else {
                resendParent.setVisibility(View.GONE);
            }
        }else if(model.getMsgType()==1){
            resendParent.setVisibility(View.GONE);
        }else if(model.getMsgType()==3){
            copyParent.setVisibility(View.GONE);
            resendParent.setVisibility(View.GONE);
        }else if(model.getMsgType()==4){
            copyParent.setVisibility(View.GONE);
            if(model.getMsgStatus()==4){
                resendParent.setVisibility(View.VISIBLE);
            }else {
                resendParent.setVisibility(View.GONE);
            }
        } else if (model.getMsgType() == 5) {
            copyParent.setVisibility(View.GONE);
            resendParent.setVisibility(View.GONE);
        }

        // Listeners are attached even to hidden actions; only visibility decides what the user can
        // tap.
        reSendTv.setOnClickListener(new SendFailOnClickListener(model));
        copyTv.setOnClickListener(new PopWinOnClickListener(mActivity,model));
        deleteTv.setOnClickListener(new PopWinOnClickListener(mActivity,model));

        mPopupWindow=new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setFocusable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android releases.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        // Example: a failed type 2 message shows resend, copy and delete, so count is 3 and the
        // popup is three item widths wide. A type 3 message shows only delete, so it is one item
        // wide.
        int count=0;
        if(resendParent.getVisibility()==View.VISIBLE){
            count++;
        }
        if(copyParent.getVisibility()==View.VISIBLE){
            count++;
        }
        if(deleteParent.getVisibility()==View.VISIBLE){
            count++;
        }

        int width=mActivity.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_width)*count;
        int height=mActivity.getResources().getDimensionPixelSize(R.dimen.message_operate_layout_height);

        // With zero offsets the popup sits directly above the pressed view.
        showAsPullUp(view, mPopupWindow, width, height, 0, 0);
    }

    /**
     * Centres the popup horizontally over the anchor with its bottom edge on the anchor's top
     * edge, then pulls it inside the screen's content padding.
     */
    public void showAsPullUp(View anchor, PopupWindow pw, int width,int height, int offsetLeft, int offsetTop) {
        int[] v = new int[2];
        int[] x_y = new int[2];
        anchor.getLocationOnScreen(v);
        // Example: an anchor at x=100 that is 200 wide, with a popup 300 wide, gives 100 + (200 -
        // 300) / 2 = 50.
        x_y[0] = v[0] + (anchor.getWidth() - width) / 2;
        x_y[1] = v[1];

        // 处理当屏幕左右侧溢出的情况
        int screenWidth = AppUtils.getScreenWidth(mActivity);
        int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.screen_content_padding);
        // If the gap on the right is at or below the padding, the popup is moved so its right edge
        // sits exactly one padding from the screen edge.
        if ((screenWidth - (x_y[0] + width)) <= mActivity.getResources().getDimensionPixelSize(R.dimen.screen_content_padding)) {
            x_y[0] = screenWidth - padding - width;
        }
        // The left clamp runs last, so a popup wider than the screen minus both paddings is pinned
        // at the left padding and extends past the right side.
        if (x_y[0] <= padding) {
            x_y[0] = padding;
        }
        // Subtracting height puts the popup's bottom on the anchor's top. With LEFT|TOP gravity
        // the coordinates act as screen offsets from the top-left corner.
        pw.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x_y[0] + offsetLeft, x_y[1] - height + offsetTop);
    }

    /**
     * Handles the popup's copy and delete actions. One instance is made per action button, and
     * both hold the same message.
     */
    class PopWinOnClickListener implements View.OnClickListener{
        private MessageModel messageModel;
        private Context context;

        PopWinOnClickListener(Context context,MessageModel messageModel) {
            this.context = context;
            this.messageModel = messageModel;
        }

        @Override
        public void onClick(View view) {
            // first dismiss the dialog
            if(mPopupWindow!=null){
                mPopupWindow.dismiss();
                mPopupWindow =null;
            }

            int id=view.getId();
            if(id==R.id.msg_copy){
                // copy
            	if(messageModel.getMsgType()==1||
                        messageModel.getMsgType()==2
                        ){
                    String msgText=messageModel.getMsgText();
                    copy(context, msgText);
                }else {
             	   return ;
                }
            }else if(id==R.id.msg_delete){
                // delete, delete db and in show list
            	MessageDb messageDb=DataBaseHelperManager.getInstance().getUserMsgDbHelper().getMessageDb(messageModel.getMsgId());
            	if(messageDb==null){
            		return;
            	}
                ChatControl.getInstance().deleteMsg(messageDb);
                mDateList.remove(messageModel);
                notifyDataSetChanged();
            }
        }

        private void copy(Context context,String msg){
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is a fixed string; only the message text is copied.
            clipboard.setPrimaryClip(ClipData.newPlainText("simple text", msg));
        }
    }

    /**
     * During an active call, a tap broadcasts the action that closes the floating window;
     * otherwise it asks the activity to call the teacher.
     */
    private View.OnClickListener mCallLayoutOnclick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(FunChatApplication.getInstance().isTalking()){
                mActivity.sendBroadcast(new Intent("com.elberel.funchat.action.CLOASE_FLOAT_WINDOW"));
            }else {
                mActivity.callTeacher();
            }
        }
    };

    /**
     * Opens the image viewer over every picture in the conversation, starting at the tapped one.
     */
    class ImageOnClickListener implements View.OnClickListener{
        String msgId;
        public ImageOnClickListener(String msgId){
            this.msgId=msgId;
        }
        @Override
        public void onClick(View v) {
            ArrayList<String> data=new ArrayList<String>();
            int index=-1;
            for(int i = 0; i< mDateList.size(); i++){
                MessageModel mm= mDateList.get(i);
                String picPath=mm.getPicPath();
                String picUrl=mm.getPicUrl();
                if(!TextUtils.isEmpty(picPath)){
                    picPath="file://"+picPath;
                    data.add(picPath);
                }else if(!TextUtils.isEmpty(picUrl)){
                    data.add(picUrl);
                }

                // The index is read after the add, so it points at the entry just appended.
                // Example: for the list [text, image A, text, image B], tapping B gives data [A,
                // B] and index 1.
                if(msgId.equals(mm.getMsgId())){
                    index=data.size()-1;
                }
            }

            // The viewer opens only if some picture was collected and the tapped id was found.
            if(data.size()>0&&index>=0){
                mActivity.startActivity(ImageViewerActivity.createIntent
                        (mActivity,index, data,FilePathHelper.getImagePath()));
            }
        }
    }

    /**
     * Resends a message, either from a row's failed-state icon or from the popup's resend action.
     */
    class SendFailOnClickListener implements View.OnClickListener{
        MessageModel mm;
        public SendFailOnClickListener(MessageModel mm){
            this.mm=mm;
        }
        @Override
        public void onClick(View v) {
            // first dismiss the dialog
            if(mPopupWindow!=null){
                mPopupWindow.dismiss();
                mPopupWindow =null;
            }
            // The message gets the current time and state 2 and is moved to the end of the list,
            // so it reappears as the newest row before the send starts.
            long currentTime=System.currentTimeMillis();
            mm.setCreateTime(currentTime);
            mm.setMsgState(2);
            mDateList.remove(mm);
            mDateList.add(mm);
            notifyDataSetChanged();
            int type=mm.getMsgType();
            if(type==2){
                // Only types 2 and 4 are sent again; for other types the work stops after the list
                // update. The stored record gets the new time only when it exists.
                MessageDb messageDB = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getMessageDb(mm.getMsgId());
                if(messageDB!=null){
                    messageDB.setCreateTime(currentTime);
                }
                // With mPeerCyvabexId empty, the message goes through reSetToIdThenSend rather
                // than straight to ChatControl.
                if(TextUtils.isEmpty(mActivity.mPeerCyvabexId)){
                    mActivity.reSetToIdThenSend(true, -1, messageDB, false);
                }else {
                    ChatControl.getInstance().sendTextMsg(messageDB);
                }
            }else if(type==4){
                // reset time
                MessageDb messageDB = DataBaseHelperManager.getInstance().getUserMsgDbHelper().getMessageDb(mm.getMsgId());
                if(messageDB!=null){
                    messageDB.setCreateTime(currentTime);
                }

                // Routed the same way as text, but an image with a peer id goes through sendFile.
                if(TextUtils.isEmpty(mActivity.mPeerCyvabexId)){
                    mActivity.reSetToIdThenSend(true, -1, messageDB, false);
                }else {
                    ChatControl.getInstance().sendFile(messageDB);
                }
            }
        }
    }

    /**
     * Shows the date header above the first row, and above any row created more than 60 seconds
     * after the row before it.
     */
    private void showMsgTimeOrNot(int position,ViewHolderBase holder){
        long dataTime=getItem(position).getCreateTime();
        long lastDateTime=0;
        if(position==0){
            // show date time by default
            String datStr= TimeUtils.formartDateTime(dataTime);
            holder.dateIv.setText(datStr);
            holder.dateIv.setVisibility(View.VISIBLE);
        }else if(position>0){
            lastDateTime=getItem(position-1).getCreateTime();
            // Integer division truncates to seconds: a 60,999 ms gap gives 60 and hides the
            // header, while 61,000 ms gives 61 and shows it. A negative gap also hides it.
            long s=(dataTime-lastDateTime)/1000;
            if(s>60){
                // set date view
                String datStr= TimeUtils.formartDateTime(dataTime);
                holder.dateIv.setText(datStr);
                holder.dateIv.setVisibility(View.VISIBLE);
            }else{
                //set date view gone
                holder.dateIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // the count is ChatListAdapter used type count
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getMsgType();
    }

    @Override
    public int getCount() {
        return mDateList.size();
    }

    @Override
    public MessageModel getItem(int position) {
        return mDateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Views common to every holder: the avatar, and the date header filled by showMsgTimeOrNot.
     */
    class ViewHolderBase{
        public ImageView avatarIv;
        public TextView dateIv;
    }

    class ViewHolderText extends ViewHolderBase{
        public TextView textTv;
        public ProgressBar progressBar;
        public ImageView stateIv;
    }

    class ViewHolderCall  extends ViewHolderBase{
        /**
         * textCourseInfoTv shows the part of the call text after the newline and is hidden when
         * there is none.
         */
        public TextView textTv,textCourseInfoTv;
    }

    /**
     * progressTv and stateIv exist only in right-side image rows and stay null for left ones.
     */
    class ViewHolderImage extends ViewHolderBase{
    	public ImageView picIv;
    	public View progressView;
    	public TextView progressTv;
    	public ImageView stateIv;
    }
}
