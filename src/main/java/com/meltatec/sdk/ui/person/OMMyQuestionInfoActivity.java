/*
 * Shows one question's conversation thread and lets the user reply with text or with an image
 * picked from the gallery. onCreate reads the question id from the intent, hides the content
 * behind a progress bar and requests the history. showQuestionHistory turns that history into chat
 * rows on the main thread. Each reply is appended to the shared chatList and the adapter is
 * notified before the request is submitted, so the row shows at once whatever the server answers.
 * An image reply goes through a storage permission request, the gallery launcher, a copy into the
 * cache and compression before upload.
 */
package com.meltatec.sdk.ui.person;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.utils.UriUtils;
import com.meltatec.omgbase.utils.compress.Luban;
import com.meltatec.omgbase.utils.compress.OnNewCompressListener;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMChatBean;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.MPermissionHelper;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.gallery.GalleryActivity;
import com.meltatec.sdk.ui.gallery.GalleryResultContract;
import com.meltatec.sdk.ui.widget.AceToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OMMyQuestionInfoActivity extends OMBaseActivity implements View.OnClickListener, MPermissionHelper.PermissionCallback {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public OMMyQuestionInfoListAdapter adapter;
    public ProgressBar progressBar;
    /**
     * The same list instance is handed to the adapter, so rows appear by adding here and then
     * notifying the adapter; assigning a new list would leave the adapter showing the old one.
     */
    public List<OMChatBean> chatList = new ArrayList<>();
    public LinearLayout backLayout, contentLayout, sendMessageLayout, sendImageLayout;
    public EditText messageEditText;
    public int questionId;
    public MPermissionHelper permissionHelper;

    /**
     * Registered while the field is initialized, before the activity starts, as the Activity
     * Result API requires; each result is passed to onPhotoSelected.
     */
    public final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(new GalleryResultContract(), this::onPhotoSelected);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_my_question_info_list);
        permissionHelper = new MPermissionHelper(this, this);
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        backLayout = findViewById(R.id.back_layout);
        contentLayout = findViewById(R.id.content_layout);
        sendMessageLayout = findViewById(R.id.send_message_layout);
        messageEditText = findViewById(R.id.message_edittext);
        sendImageLayout = findViewById(R.id.send_image_layout);
        messageEditText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        sendMessageLayout.setOnClickListener(this);
        sendImageLayout.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OMMyQuestionInfoListAdapter(chatList);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        // Falls back to 0 when the extra is absent, and that id is still used for the request.
        questionId = getIntent().getIntExtra("question_id", 0);
        OMDataManager.getInstance().getMyQuestionListInfo(questionId, new OMHttpResponseCallback<List<OMQuestionInfoListBean.DataBean>>() {
            // On failure the progress bar stops and a message is shown; the content stays hidden.
            @Override
            public void onFail(int code, String message) {
                progressBar.setVisibility(View.GONE);
                AceToast.show(R.string.m_net_error);
            }

            @Override
            public void onSuccess(List<OMQuestionInfoListBean.DataBean> data) {
                // showQuestionHistory posts its work to the main thread itself, so this callback
                // does not need to run there.
                showQuestionHistory(OMMyQuestionInfoActivity.this, data);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (v.getId() == R.id.send_message_layout) {
            // Trimming makes whitespace-only input count as empty, so it shows the tip instead of
            // sending.
            String message = messageEditText.getText().toString().trim();
            if (TextUtils.isEmpty(message)) {
                AceToast.show(R.string.m_feedback_submit_question_tip3);
                return;
            }
            KeyboardUtils.hideSoftInput(this);
            // The row is added before the request is made, and neither request callback touches
            // the list, so the row stays whatever the result.
            addMessage(message, null);
            messageEditText.setText("");
            OMDataManager.getInstance().submitQuestionAgain(questionId, message, null, new OMHttpResponseCallback<OMCommonBean>() {
                @Override
                public void onFail(int code, String message) {

                }

                @Override
                public void onSuccess(OMCommonBean data) {

                }
            });
            // Scrolls to the row just added at index size - 1.
            scrollToBottom();
        } else if (v.getId() == R.id.message_edittext) {
            OMLog.log("打开输入法");
            String message = messageEditText.getText().toString();
            // Passes the view id and the current text so the input dialog opens with what is
            // already typed.
            showInputDialog(this, v.getId(), InputType.TYPE_CLASS_TEXT, StringUtils.getString(R.string.m_feedback_input_content), message);
        } else if (v.getId() == R.id.send_image_layout) {
            selectImageTask();
        }
    }

    @Override
    public void onGranted() {
        // Runs once the permission is granted; the picked photo comes back through galleryLauncher
        // to onPhotoSelected.
        galleryLauncher.launch(new Intent(this, GalleryActivity.class));
    }

    @Override
    public void onDenied(boolean isNeverAskAgain) {

    }

    @Override
    public boolean isRetryEnabled() {
        return true;
    }

    /**
     * onGranted opens the gallery and onDenied does nothing, so a refusal silently cancels the
     * image send.
     */
    public void selectImageTask() {
        String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        permissionHelper.launchMultiplePermission(permission, getString(R.string.m_feedback_submit_question_request_permission), true);
    }

    private void onPhotoSelected(OMPhotoModel photoModel) {
        // A null result is ignored, so nothing is added or sent.
        if (photoModel != null) {
            sendPhoto(photoModel);
        }
    }

    public final void sendPhoto(final OMPhotoModel photo) {
        // Copies the content Uri into a cache file, because the compressor and the upload both
        // work on a File.
        final File file = UriUtils.copyUri2Cache(photo.getContentUri());
        Luban.with(this)
                .load(file)
                // GIF images are not compressed
                .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"))
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        // When the compressed file does not exist, the original content Uri and
                        // the cache copy are sent instead.
                        if (compressFile.exists() && !TextUtils.isEmpty(compressFile.getAbsolutePath())) {
                            sendImageMessage(OMMyQuestionInfoActivity.this, UriUtils.file2Uri(compressFile), compressFile);
                        } else {
                            sendImageMessage(OMMyQuestionInfoActivity.this, photo.getContentUri(), file);
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        // On a compression error the image is only logged; no row is added and
                        // nothing is uploaded.
                        OMLog.error("OM Luban Compress error", e);
                    }
                }).launch();
    }

    /**
     * The literal text "image" is stored as the message of an image reply, which is why
     * showQuestionHistory drops history messages equal to "image" instead of showing them as text
     * rows.
     */
    public static void sendImageMessage(OMMyQuestionInfoActivity activity, Uri path, File file) {
        activity.addMessage("image", path);
        OMDataManager.getInstance().submitQuestionAgain(activity.questionId, "image", file, new OMHttpResponseCallback<OMCommonBean>() {
            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onSuccess(OMCommonBean data) {

            }
        });
        activity.scrollToBottom();
    }

    /**
     * A userType of 0 makes the adapter use the user layouts, and a non-null imageUri turns the
     * row into a user image row.
     */
    public final void addMessage(String message, Uri imageUri) {
        OMChatBean omChatBean = new OMChatBean();
        omChatBean.setMessage(message);
        omChatBean.setUserType(0);
        omChatBean.setImageUri(imageUri);
        chatList.add(omChatBean);
        // Only the new last row is inserted and bound, rather than refreshing the whole list.
        int position = chatList.size() - 1;
        adapter.notifyItemInserted(position);
    }

    public final void scrollToBottom() {
        recyclerView.scrollToPosition(chatList.size() - 1);
    }

    /**
     * Each history entry gives at most one text row, skipped when the message is empty or is
     * exactly "image", plus one image row for each non-empty picture URL, all carrying that
     * entry's message_type as userType. For example, message "hi" with pics [a, ""] gives two
     * rows: the text "hi", then image a.
     */
    public static void showQuestionHistory(OMMyQuestionInfoActivity activity, List<OMQuestionInfoListBean.DataBean> list) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The progress bar is hidden and the content shown even when the list is null or
                // empty.
                activity.progressBar.setVisibility(View.GONE);
                activity.contentLayout.setVisibility(View.VISIBLE);
                if (list != null && list.size() > 0) {
                    List<OMChatBean> historyList = new ArrayList<>();
                    for (final OMQuestionInfoListBean.DataBean data : list) {
                        if (!"image".equals(data.getMessage()) && !TextUtils.isEmpty(data.getMessage())) {
                            OMChatBean omChatBean = new OMChatBean();
                            omChatBean.setMessage(data.getMessage());
                            omChatBean.setUserType(data.getMessage_type());
                            historyList.add(omChatBean);
                        }
                        if (data.getPics() != null && data.getPics().size() > 0) {
                            for (String url : data.getPics()) {
                                if (TextUtils.isEmpty(url)) continue;
                                OMChatBean omChatBean = new OMChatBean();
                                omChatBean.setUserType(data.getMessage_type());
                                omChatBean.setPic(url);
                                historyList.add(omChatBean);
                            }
                        }
                    }
                    activity.chatList.addAll(historyList);
                    // With more than 7 rows the list is stacked from the end so it fills from the
                    // bottom; with 7 or fewer it stays aligned to the top.
                    if (activity.chatList.size() > 7) {
                        activity.layoutManager.setStackFromEnd(true);
                    }
                    // A full refresh, because the rows were appended in bulk.
                    activity.adapter.notifyDataSetChanged();
                    activity.scrollToBottom();
                }
            }
        });
    }
}
