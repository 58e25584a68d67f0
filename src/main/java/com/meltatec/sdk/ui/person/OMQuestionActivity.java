/*
 * Lists the help categories and entry points of the feedback area. Each of the three category rows
 * opens the shared question list with a numeric type id (game 1, pay 2, account 3) and a localized
 * title; the other rows go back, open the submit form, or open the player's own questions.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.ui.base.OMBaseActivity;

public class OMQuestionActivity extends OMBaseActivity implements View.OnClickListener {
    public LinearLayout feedbackGameLayout;
    public LinearLayout feedbackPayLayout;
    public LinearLayout feedbackAccountLayout;
    public LinearLayout backLayout;
    public LinearLayout submitQuestionLayout;
    public LinearLayout myQuestionLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_question);
        feedbackGameLayout = findViewById(R.id.feedback_game_layout);
        feedbackPayLayout = findViewById(R.id.feedback_pay_layout);
        feedbackAccountLayout = findViewById(R.id.feedback_account_layout);
        backLayout = findViewById(R.id.back_layout);
        submitQuestionLayout = findViewById(R.id.submit_question_layout);
        myQuestionLayout = findViewById(R.id.my_question_layout);
        submitQuestionLayout.setOnClickListener(this);
        myQuestionLayout.setOnClickListener(this);
        feedbackGameLayout.setOnClickListener(this);
        feedbackPayLayout.setOnClickListener(this);
        feedbackAccountLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two if-chains are separate, but each view id matches at most one branch across both
        // of them, so a tap triggers only one action.
        if (v.getId() == R.id.feedback_game_layout){
            OMRouterHelper.startFeedbackQuestionList(this,1,StringUtils.getString(R.string.m_feedback_game_question));
        }else if (v.getId() == R.id.feedback_pay_layout){
            OMRouterHelper.startFeedbackQuestionList(this,2,StringUtils.getString(R.string.m_feedback_pay_question));
        }

        if (v.getId() == R.id.feedback_account_layout){
            OMRouterHelper.startFeedbackQuestionList(this,3,StringUtils.getString(R.string.m_feedback_account_question));
        }else if (v.getId() == R.id.back_layout){
            this.onBackPressed();
        }else if (v.getId()==R.id.submit_question_layout){
            OMRouterHelper.startSubmitFeed(this);
        }else if (v.getId()==R.id.my_question_layout){
            OMRouterHelper.startMyQuestionList(this);
        }
    }

    /**
     * Overrides the base class hook to mark this screen as a feedback page.
     */
    @Override
    public boolean isFeedbackPage() {
        return true;
    }
}
