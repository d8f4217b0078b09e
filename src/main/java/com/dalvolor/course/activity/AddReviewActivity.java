/*
 * Lets a user write a review for one activity and posts it to the server. The activity id comes
 * from the launching intent extras under "id" and is kept across recreation through the saved
 * state. Pressing finish trims the text and rejects it if it is empty. Otherwise it sends the text
 * with a title cut from its start.
 */
package com.dalvolor.course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalvolor.course.R;
import com.dalvolor.course.util.ToastUtil;
import com.lidroid.xutils.http.RequestParams;

/**
 * 发表评论
 *
 */
public class AddReviewActivity extends BaseActivity {

    private EditText et_content;
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_add);

        initView();
        initData(savedInstanceState);
    }

    public void onClick(View v){
        v.startAnimation(btnClickAnim);
        if(v.getId()==R.id.back_img_btn){
            this.finish();
        }else if(v.getId()==R.id.btn_finish){
            String content=et_content.getText().toString().trim();
            // Trimming first means input made only of spaces counts as empty, so it shows the
            // warning instead of posting.
            if(content.equals("")){
                ToastUtil.show(this, R.string.review_content_null);
            }else{
                submit(content);
            }
        }
    }

    /**
     * 提交评论
     * @param content
     */
    public void submit(String content){
        // The title is the first 20 characters of the content. For a 25-character review the title
        // is characters 0 to 19, while blog_content still carries all 25.
        String title=content;
        if(title.length()>20){
            title=title.substring(0,20);
        }
        RequestParams params=new RequestParams();
        // Throws if getUserInfo() returns null, so this screen assumes a logged-in user.
        params.addQueryStringParameter("user_id",application.getUserInfo().getUser_id());
        params.addQueryStringParameter("activity_id",activityId);
        params.addQueryStringParameter("blog_title", title);
        params.addQueryStringParameter("blog_content", content);
        application.doPost(this,
                "http://jc.example/interface/index/app_key/APP_KEY_PLACEHOLDER/c/Models_Interface_Activity/m/postActivityExperienceToDalvoLor",
                params, 1, true, null);
    }

    public void initView(){
        et_content=(EditText) findViewById(R.id.et_content);

    }
    public void initData(Bundle savedInstanceState){
        Bundle bundle;
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getIntent().getExtras();
        }
        // With neither saved state nor extras, activityId stays null.
        if(bundle != null) {
            activityId = bundle.getString("id");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the id lets initData read it back from savedInstanceState after the system
        // recreates the screen.
        outState.putString("id", activityId);
        super.onSaveInstanceState(outState);
    }

}
