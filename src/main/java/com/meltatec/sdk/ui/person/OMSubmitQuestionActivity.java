/*
 * Collects a feedback question (a type chosen from three fixed choices, an email, a message and an
 * optional picture) and submits it through OMDataManager.submitQuestion. onCreate builds the type
 * list and fills the spinner. Picking a picture runs selectImageTask, then the permission helper's
 * onGranted, then galleryLauncher, then compressSelectedPhoto, which stores the result in
 * selectedImageFile. onClick validates the form and submits it, and the static onSubmitSuccess and
 * onSubmitFailed handlers either restore the form or leave the screen, queuing their UI work on
 * the main-thread executor.
 */
package com.meltatec.sdk.ui.person;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.omgbase.utils.RegexUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.utils.UriUtils;
import com.meltatec.omgbase.utils.compress.Luban;
import com.meltatec.omgbase.utils.compress.OnNewCompressListener;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.bean.OMPhotoModel;
import com.meltatec.sdk.bean.OMQuestionTypeBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.MPermissionHelper;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.gallery.GalleryActivity;
import com.meltatec.sdk.ui.gallery.GalleryResultContract;
import com.meltatec.sdk.ui.widget.AceToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OMSubmitQuestionActivity extends OMBaseActivity implements View.OnClickListener, MPermissionHelper.PermissionCallback {
    public Spinner questionSpinner;
    public FrameLayout selectImageLayout;
    public ImageView selectImage;
    public LinearLayout defaultImageLayout;
    public FrameLayout closeImageLayout;
    public MPermissionHelper permissionHelper;
    public EditText messageEdit;
    public EditText emailEdit;
    public Button submitButton;
    public ProgressBar progressBar;
    public ScrollView submitContentLayout;
    public LinearLayout backLayout;
    /**
     * Image sent with the question; null means no picture. It is set by compressSelectedPhoto and
     * cleared by the close button and by a submit that returns question id 0.
     */
    public File selectedImageFile;
    public List<OMQuestionTypeBean.DataBean> questionTypes;
    /**
     * Position in questionTypes of the chosen spinner row. The default 0 picks the first type, id
     * 1, even if the user never touches the spinner.
     */
    public int selectedQuestionIndex = 0;
    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as AndroidX requires. A null gallery result is ignored; any other result is compressed and
     * previewed.
     */
    public final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(new GalleryResultContract(), new ActivityResultCallback<OMPhotoModel>() {
        @Override
        public void onActivityResult(OMPhotoModel omPhotoModel) {
            if (omPhotoModel != null) {
                compressSelectedPhoto(omPhotoModel);
            }
        }
    });

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_submit_question);
        // This activity is both the host and the callback, so the helper reports back through
        // onGranted and onDenied.
        permissionHelper = new MPermissionHelper(this, this);
        submitButton = findViewById(R.id.submit_button);
        progressBar = findViewById(R.id.progress_bar);
        submitContentLayout = findViewById(R.id.submit_content_layout);
        questionSpinner = findViewById(R.id.question_spinner);
        selectImageLayout = findViewById(R.id.select_image_layout);
        selectImage = findViewById(R.id.select_image);
        defaultImageLayout = findViewById(R.id.default_image_layout);
        closeImageLayout = findViewById(R.id.close_image_layout);
        messageEdit = findViewById(R.id.message_edittext);
        emailEdit = findViewById(R.id.email_edittext);
        backLayout = findViewById(R.id.back_layout);
        closeImageLayout.setOnClickListener(this);
        defaultImageLayout.setOnClickListener(this);
        emailEdit.setOnClickListener(this);
        messageEdit.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Three tasks are submitted in this order: hide the form behind the progress bar, fill the
        // spinner, then show the form again.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                submitContentLayout.setVisibility(View.GONE);
            }
        });
        // The three question types are built locally with ids 1, 2 and 3. Their order here is the
        // spinner order, so spinner position i maps to questionTypes.get(i).
        OMQuestionTypeBean.DataBean dataBean1 = new OMQuestionTypeBean.DataBean();
        dataBean1.setId(1);
        dataBean1.setType_name(StringUtils.getString(R.string.m_feedback_game_question));
        OMQuestionTypeBean.DataBean dataBean2 = new OMQuestionTypeBean.DataBean();
        dataBean2.setId(2);
        dataBean2.setType_name(StringUtils.getString(R.string.m_feedback_pay_question));
        OMQuestionTypeBean.DataBean dataBean3 = new OMQuestionTypeBean.DataBean();
        dataBean3.setId(3);
        dataBean3.setType_name(StringUtils.getString(R.string.m_feedback_account_question));

        List<OMQuestionTypeBean.DataBean> dataBeans = new ArrayList<>();
        dataBeans.add(dataBean1);
        dataBeans.add(dataBean2);
        dataBeans.add(dataBean3);
        this.questionTypes = dataBeans;
        List<String> spinnerDataList = new ArrayList<>();
        for (OMQuestionTypeBean.DataBean dataBean : dataBeans) {
            OMLog.log("dataBean.getType_name():" + dataBean.getType_name());
            spinnerDataList.add(dataBean.getType_name());
        }
        OMLog.log("spinnerDataList.size():" + spinnerDataList.size());
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The closed spinner uses the default item layout and the open list uses its own
                // row layout; both bind the type name into R.id.text1.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(OMSubmitQuestionActivity.this, R.layout.m_submit_question_type_default_item, R.id.text1, spinnerDataList);
                adapter.setDropDownViewResource(R.layout.m_submit_question_type_item);
                questionSpinner.setAdapter(adapter);
                questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Example: choosing the third row stores 2, and submit then sends type id
                        // 3.
                        selectedQuestionIndex = i;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        });
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                submitContentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_button) {
            OMQuestionTypeBean.DataBean dataBean = questionTypes.get(selectedQuestionIndex);
            int typeId = dataBean.getId();
            // Both values are trimmed, so input made only of whitespace counts as empty.
            String email = emailEdit.getText().toString().trim();
            String message = messageEdit.getText().toString().trim();
            // The email is checked before the message, so when both are bad only the email tip
            // shows, and the email field is cleared.
            if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
                AceToast.show(R.string.m_feedback_submit_question_tip2);
                emailEdit.setText("");
                return;
            }
            if (TextUtils.isEmpty(message)) {
                AceToast.show(R.string.m_feedback_submit_question_tip1);
                return;
            }
            KeyboardUtils.hideSoftInput(this);
            // The button stays disabled until onSubmitSuccess or onSubmitFailed re-enables it or
            // the activity finishes, which stops a second tap from sending a duplicate.
            submitButton.setEnabled(false);
            OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    submitContentLayout.setVisibility(View.GONE);
                }
            });
            // selectedImageFile is null when no picture was chosen. Both callbacks go through the
            // static handlers, which move their work onto the main-thread executor.
            OMDataManager.getInstance().submitQuestion(typeId, email, message, selectedImageFile, new OMHttpResponseCallback<MSubmitQuestionBean>() {
                @Override
                public void onFail(int code, String msg) {
                    onSubmitFailed(OMSubmitQuestionActivity.this);
                }

                @Override
                public void onSuccess(MSubmitQuestionBean bean) {
                    onSubmitSuccess(OMSubmitQuestionActivity.this, bean);
                }
            });
        } else if (view.getId() == R.id.default_image_layout) {
            selectImageTask();
        } else if (view.getId() == R.id.back_layout) {
            this.onBackPressed();
        } else if (view.getId() == R.id.close_image_layout) {
            // Dropping the file reference is what removes the picture from the next submit. The
            // layouts then swap back to the add-picture placeholder.
            selectedImageFile = null;
            selectImageLayout.setVisibility(View.GONE);
            defaultImageLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.email_edittext) {
            String email = emailEdit.getText().toString();
            // The field's view id, input type, prompt and current text are handed to the inherited
            // showInputDialog.
            showInputDialog(OMSubmitQuestionActivity.this, view.getId(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, StringUtils.getString(R.string.m_feedback_input_email), email);
        } else if (view.getId() == R.id.message_edittext) {
            String message = messageEdit.getText().toString();
            showInputDialog(OMSubmitQuestionActivity.this, view.getId(), InputType.TYPE_CLASS_TEXT, StringUtils.getString(R.string.m_feedback_input_content), message);
        }
    }

    @Override
    public void onGranted() {
        OMLog.log("有权限，选择图片");
        // Reached through the permission helper after selectImageTask; the picked photo comes back
        // through galleryLauncher's callback.
        Intent pickIntent = new Intent(this, GalleryActivity.class);
        galleryLauncher.launch(pickIntent);
    }

    @Override
    public void onDenied(boolean neverAskAgain) {

    }

    public void selectImageTask() {
        String[] permissions;
        String permissionText;
        permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        permissionText = getString(R.string.m_feedback_submit_question_request_permission);
        // The rationale text is passed along with the single storage permission, and the outcome
        // arrives in onGranted or onDenied.
        permissionHelper.launchMultiplePermission(permissions, permissionText, true);
    }

    public static void onSubmitSuccess(OMSubmitQuestionActivity activity, MSubmitQuestionBean bean) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showToast(activity, R.string.m_feedback_submit_question_success);
                // A null bean or null data yields 0. Example: data with question id 42 opens that
                // question's info list and closes this screen, while 0 resets the whole form and
                // keeps the screen open.
                int ticketid = bean != null && bean.getData() != null ? bean.getData().getQiestionId() : 0;
                if (ticketid == 0) {
                    activity.submitButton.setEnabled(true);
                    activity.emailEdit.setText("");
                    activity.messageEdit.setText("");
                    activity.selectedImageFile = null;
                    activity.selectImageLayout.setVisibility(View.GONE);
                    activity.defaultImageLayout.setVisibility(View.VISIBLE);
                    showOtherView(activity);
                } else {
                    OMRouterHelper.startMyQuestionInfoList(activity, ticketid);
                    activity.finish();
                }
            }
        });
    }

    /**
     * Keeps the entered email, message and picture so the user can retry; unlike the success path,
     * it clears nothing.
     */
    public static void onSubmitFailed(OMSubmitQuestionActivity activity) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                showErrorToast(activity, R.string.m_feedback_submit_question_fail);
                activity.submitButton.setEnabled(true);
                showOtherView(activity);
            }
        });
    }

    public static void showErrorToast(OMSubmitQuestionActivity activity, @StringRes int strResId) {
        AceToast.show(strResId);
    }

    public static void showToast(OMSubmitQuestionActivity activity, @StringRes int strResId) {
        AceToast.show(strResId);
    }

    /**
     * Reverses the loading state set in onClick, bringing the form back from behind the progress
     * bar.
     */
    private static void showOtherView(OMSubmitQuestionActivity activity) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                activity.progressBar.setVisibility(View.GONE);
                activity.submitContentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void compressSelectedPhoto(OMPhotoModel photoModel) {
        // The content URI is copied into a cache file first, so compression and upload both work
        // on a plain File.
        File cachedImageFile = UriUtils.copyUri2Cache(photoModel.getContentUri());
        // GIFs are not compressed
        Luban.with(this).load(cachedImageFile).filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"))
                .setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String source, File compressFile) {
                // A compressed file that exists is preferred; otherwise the cached copy is used.
                // Either way the chosen file is loaded center-cropped into the preview, and the
                // placeholder is swapped for the preview.
                if (compressFile.exists() && !TextUtils.isEmpty(compressFile.getAbsolutePath())) {
                    OMLog.error("文件被压缩后路径为：" + compressFile.getAbsolutePath());
                    selectedImageFile = compressFile;
                } else {
                    selectedImageFile = cachedImageFile;
                    OMLog.error("文件未压缩后路径为：" + selectedImageFile.getAbsolutePath());
                }
                Glide.with(selectImage)
                        .asBitmap()
                        .load(selectedImageFile)
                        .centerCrop()
                        .into(selectImage);
                defaultImageLayout.setVisibility(View.GONE);
                selectImageLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String source, Throwable e) {
                OMLog.error("OM Luban Compress error", e);
                // The uncompressed cached copy is used instead.
                if (cachedImageFile != null) {
                    // Passing the cached file into onSuccess sends it through the same existence
                    // check, preview and layout swap. If the cached copy is null, nothing changes
                    // and any earlier selection stays.
                    onSuccess(source, cachedImageFile);
                }
            }

        }).launch();
    }
}
