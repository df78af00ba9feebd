/*
 * Binds chat log entries to list rows and routes row taps. setCostList replaces the data and
 * records the host activity and the mode. changeMode only switches the mode. getView chooses, for
 * each row, between a local recording, a remote audio URL or plain duration text, and it reflects
 * playback state. It also wires three taps: the play button goes to OnRecordClickListener, the
 * avatar opens the teacher detail screen, and the comment label notifies CommentClickListener and
 * then opens the comment screen. Edit mode shows selection checkboxes and suppresses record
 * playback and screen navigation.
 */
package com.elberel.funchat.tabmine.chatlog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elberel.funchat.FunChatApplication;
import com.elberel.funchat.R;
import com.elberel.funchat.base.adapter.BaseListAdapter;
import com.elberel.funchat.base.utils.NetworkUtils;
import com.elberel.funchat.base.utils.TimeUtils;
import com.elberel.funchat.base.view.AudioPlayView;
import com.elberel.funchat.comment.CommentTeacherActivity;
import com.elberel.funchat.record.UpLoadFileControl;
import com.elberel.funchat.tabmine.chatlog.data.ChatLogItem;
import com.elberel.funchat.tabteacher.TeacherItem;
import com.elberel.funchat.tabteacher.detail.TeacherDetailInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatLogsAdapter extends BaseListAdapter<ChatLogItem>{

    /**
     * May stay null; play taps are then ignored.
     */
    private OnRecordClickListener recordClickListener;
    /**
     * Context for every Intent started from row clicks; it is assigned only in setCostList.
     */
    private ChatLogActivity chatLogActivity;
    /**
     * The click handlers read this at tap time, not at bind time, so a changeMode call affects
     * taps on rows already drawn.
     */
    private ChatLogActivity.MODE mMode;

    public ChatLogsAdapter(Context context) {
        super(context);
    }

    /**
     * 点击语音录制时候的回调
     */
    public void setOnRecordClickListener(OnRecordClickListener listener){
        recordClickListener = listener;
    }

    /**
     * The list is replaced wholesale (clear, then addList), never merged. The mode is stored
     * before the new data is added.
     */
    public void setCostList(ChatLogActivity chatLogActivity, List<ChatLogItem> list, ChatLogActivity.MODE mode) {
        this.mMode = mode;
        clear();

        addList(list);
        this.chatLogActivity = chatLogActivity;
    }

    /**
     * Only the field changes here. Checkboxes and comment-label colours on rows already drawn
     * update the next time getView binds them.
     */
    public void changeMode(ChatLogActivity.MODE mode) {
        this.mMode = mode;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child lookups are cached in a ViewHolder tag only when no
        // recycled view is supplied.
        if(convertView == null){
            convertView = baseInflater.inflate(R.layout.chatlog_item,null);
            holder = new ViewHolder();

            holder.msgImg = (ImageView) convertView.findViewById(R.id.msg_img);
            holder.nickNameTextView = (TextView) convertView.findViewById(R.id.msg_nickname);

            holder.selectImgView = (ImageView) convertView.findViewById(R.id.msg_select_img);

            holder.dividerView = convertView.findViewById(R.id.msg_bottom_divider);
            holder.createTimeTextView = (TextView) convertView.findViewById(R.id.msg_time_value);
            holder.logCommentTv = (TextView) convertView.findViewById(R.id.log_comment);

            holder.textParent = convertView.findViewById(R.id.text_parent);
            holder.totalTimeTextView = (TextView) convertView.findViewById(R.id.msg_chat_time_content);

            holder.audioParent = convertView.findViewById(R.id.audio_parent);
            holder.audioPlayView = (AudioPlayView) convertView.findViewById(R.id.audio_play_btn);
            holder.progressBar =  (ProgressBar) convertView.findViewById(R.id.wait_progress);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // With no data the row is returned unbound.
        if (datas == null ||  datas.size() == 0) {
            return convertView;
        }
        // Clears state a recycled row kept from its previous item. Audio and text are shown, the
        // spinner is hidden and playback is stopped; the branches below then hide what does not
        // apply.
        holder.audioPlayView.setSelected(false);
        holder.audioParent.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.textParent.setVisibility(View.VISIBLE);
        holder.audioPlayView.stopPlay();

        final ChatLogItem messageItem = datas.get(position);
        if(messageItem == null ){
            return convertView;
        }
        setText(messageItem.getNickName(), holder.nickNameTextView);

        // A local recording for the call id wins over any remote URL. The audio control is shown
        // with the duration, and the item is given the local path with isLocalRecord set to true,
        // so the record listener can play from the file.
        boolean recordExsit = UpLoadFileControl.getInstance(baseContext).isRecordExsit(messageItem.getCallId());
        if (recordExsit) {
            holder.textParent.setVisibility(View.GONE);
            holder.audioPlayView.setTime(messageItem.getChattime());
            if (messageItem.isPrepareRecord()) {
                holder.progressBar.setVisibility(View.VISIBLE);
            }
            messageItem.setAudioLocalPath(UpLoadFileControl.getInstance(baseContext).getRecordPathByCallId(messageItem.getCallId()));
            messageItem.setIsLocalRecord(true);
        } else {
            // With no local file and no audio URL, the audio area is hidden and only the formatted
            // call duration is shown as text.
            if (TextUtils.isEmpty(messageItem.getAudioUrl())) {
                holder.audioParent.setVisibility(View.GONE);
                setText(TimeUtils.getShowHourMinuteSecond(messageItem.getChattime()), holder.totalTimeTextView);
            } else {
                holder.textParent.setVisibility(View.GONE);
                holder.audioPlayView.setTime(messageItem.getChattime());
                if (messageItem.isPrepareRecord()) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                messageItem.setIsLocalRecord(false);
            }
        }
        
        // 根据录音的状态，更新界面
        if (messageItem.isCurRecord()) {
            holder.audioPlayView.setSelected(true);
        } else {
            holder.audioPlayView.setSelected(false);
        }
        // Playback animation follows isPlayingRecord, independently of the isCurRecord selection
        // highlight set just above.
        if (messageItem.isPlayingRecord()) {
            holder.audioPlayView.startPlay();
        } else {
            holder.audioPlayView.stopPlay();
        }
        
        // A fresh listener is attached on every bind so that it captures this row's item,
        // replacing the one left on a recycled view.
        holder.audioPlayView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mMode == ChatLogActivity.MODE.EDIT_MODE) {
                    return;
                }
                if(recordClickListener != null){
                    recordClickListener.OnRecordClick(messageItem);
                }

            }
        });
        // Creation time goes through TimeUtils.timeAgo with an hour-minute pattern and a month-day
        // pattern.
        setText(TimeUtils.timeAgo(messageItem.getCreateTime(),"HH:mm", "MM-dd"), holder.createTimeTextView);
        showImg(messageItem.getPicUrl(),holder.msgImg);
        
        // An avatar tap needs a network connection and normal mode. It then copies id, nickname,
        // avatar URL and sex into a TeacherItem and passes it under the "teacherInfo" extra.
        holder.msgImg.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                if (!NetworkUtils.isNetWorkConnected(true)) {
                    return;
                }
                if (mMode == ChatLogActivity.MODE.NOMAL_MODE) {
                    if (messageItem != null) {
                        TeacherItem info = new TeacherItem();
                        info.setTeacherId(messageItem.gettId());
                        info.setNickName(messageItem.getNickName());
                        info.setAvatarUrl(messageItem.getPicUrl());
                        info.setSex(messageItem.getSex());

                        Intent infoIntent = new Intent(chatLogActivity, TeacherDetailInfoActivity.class);
                        infoIntent.putExtra("teacherInfo", info);
                        chatLogActivity.startActivity(infoIntent);
                    }
                }
            }
            
        });
        
        // Only the last row hides its divider. The else branch is needed because a recycled view
        // may have been the last row before.
        if(position ==datas.size() -1){
            holder.dividerView.setVisibility(View.GONE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // In edit mode each row shows a checkbox whose image follows isSelected.
        if (mMode == ChatLogActivity.MODE.EDIT_MODE) {
            holder.selectImgView.setVisibility(View.VISIBLE);
            if (messageItem.isSelected()) {
                holder.selectImgView.setImageResource(R.drawable.checkbox_select);
            } else {
                holder.selectImgView.setImageResource(R.drawable.checkbox_unselect);
            }

            // The comment label appears only for calls not yet commented with a duration of at
            // least 60. For example, a duration of 59 hides it and 60 shows it. The two modes
            // differ only in the label's text colour.
            if (messageItem.isComment() || messageItem.getChattime() < 60) {
                holder.logCommentTv.setVisibility(View.GONE);
            } else {
                holder.logCommentTv.setVisibility(View.VISIBLE);
                holder.logCommentTv.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            holder.selectImgView.setVisibility(View.GONE);
            if (messageItem.isComment() || messageItem.getChattime() < 60) {
                holder.logCommentTv.setVisibility(View.GONE);
            } else {
                holder.logCommentTv.setVisibility(View.VISIBLE);
                holder.logCommentTv.setTextColor(Color.parseColor("#439cf4"));
            }
        }

        // The comment listener is notified first in both modes. Only outside edit mode does the
        // handler go on to open the comment screen.
        holder.logCommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 评价
                if (commentClickListener != null) {
                    commentClickListener.onClickComment(messageItem);
                }

                if (mMode == ChatLogActivity.MODE.EDIT_MODE) {
                    return;
                }

                // The peer's details are passed as extras, with address and level name sent empty.
                // Request code 2 returns the result to chatLogActivity.
                Intent intent = new Intent(chatLogActivity, CommentTeacherActivity.class);
                intent.putExtra(CommentTeacherActivity.KEY_PEER_AVATAR, messageItem.getPicUrl());
                intent.putExtra(CommentTeacherActivity.KEY_PEER_ADDRESS, "");
                intent.putExtra(CommentTeacherActivity.KEY_PEER_NICKNAME, messageItem.getNickName());
                intent.putExtra(CommentTeacherActivity.KEY_PEER_SEX, messageItem.getSex());
                intent.putExtra(CommentTeacherActivity.KEY_PEER_CHATSECOND, messageItem.getChattime());
                intent.putExtra(CommentTeacherActivity.KEY_PEER_TCH_ID, messageItem.gettId());
                intent.putExtra(CommentTeacherActivity.KEY_PEER_CALL_ID, messageItem.getCallId());
                intent.putExtra(CommentTeacherActivity.KEY_PEER_LEVEL_NAME, "");
                intent.putExtra(CommentTeacherActivity.KEY_PEER_IS_COLLECTED, messageItem.isCollected());
                intent.putExtra(CommentTeacherActivity.KEY_PEER_PRICE, messageItem.getCost());
                chatLogActivity.startActivityForResult(intent, 2);
            }
        });

        return convertView;
    }

    /**
     * Null or empty text is written as "" so a recycled TextView never shows the previous row's
     * value.
     */
    private void setText(String text, TextView view){
        if(text == null || text.length() <= 0){
            view.setText("");
        }else{
            view.setText(text);
        }
    }

    /**
     * Loads through the global ImageLoader using the application's person-head display options.
     */
    private void showImg(String imgPath,ImageView imgView){
        ImageLoader.getInstance().displayImage(imgPath,imgView, FunChatApplication.getInstance().getPersonHeadImageOptions());
    }

    /**
     * Caches the child view lookups for one row so that rebinding skips findViewById.
     */
    private class ViewHolder{
        ImageView msgImg;
        TextView nickNameTextView;

        ImageView selectImgView;
        
        TextView createTimeTextView;
        TextView totalTimeTextView;
        
        View dividerView;
        View textParent;

        AudioPlayView audioPlayView;
        View audioParent;
        ProgressBar progressBar;
        
        TextView logCommentTv;
    }

    /**
     * Called only outside edit mode, with the item whose play control was tapped.
     */
    public interface OnRecordClickListener{
        public void OnRecordClick(ChatLogItem item);
    }

    /**
     * Optional; when it is null, comment taps skip straight to the mode check.
     */
    private ChatLogsAdapter.CommentClickListener commentClickListener;

    public void setCommentClickListener(ChatLogsAdapter.CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Called on every comment-label tap in both modes, before any navigation.
     */
    public interface CommentClickListener {
        public void onClickComment(ChatLogItem item);
    }
}
