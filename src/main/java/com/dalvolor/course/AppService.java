/*
 * Sends the course service's resource requests for favouriting, scoring and downloading, and
 * checks for app updates. Favourite and score requests send query parameters through the
 * application's doPost and show the server's reply text as a toast. A resource download first asks
 * the server whether a download is allowed. Its success callback then starts the download service
 * with a file URL built from the stored resource's file key, and records the resource in the local
 * cache. The static update check fetches a version XML, compares its version with the installed
 * version code and shows a dialog that can start a direct download.
 */
package com.dalvolor.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolor.course.config.BaseConfig;
import com.dalvolor.course.model.AppVersionXmlModel;
import com.dalvolor.course.model.IdownResourceModel;
import com.dalvolor.course.model.IresultModel;
import com.dalvolor.course.model.ResourceModel;
import com.dalvolor.course.util.ACache;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.util.download.DownloadUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class AppService {
    private Context context;
    private DoDoApplication application;
    private ResourceModel downloadModel;
    private ACache mCache;
    /**
     * addFav and addScore cast the context to Activity, so an instance used for them must be built
     * with an Activity context.
     */
    public AppService(DoDoApplication application,Context context){
        this.application=application;
        this.context=context;
    }

    /**
     * The reply text is shown only when the response parses into a model with data. A null
     * response, a null result or a parse exception shows fav_error instead.
     */
    RequestCallBack addFavCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtil.show(context, R.string.fav_error);
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                if(responseInfo!=null&&responseInfo.result!=null) {
                    IresultModel iModel = new IresultModel().json2Ojbect(responseInfo.result.toString());
                    if(iModel!=null&&iModel.getData()!=null){
                        ToastUtil.show(context, iModel.getData().getData());
                    }
                }else{
                    ToastUtil.show(context, R.string.fav_error);
                }
            }catch(Exception ex){
                ToastUtil.show(context, R.string.fav_error);
            }
        }
    };

    /**
     * 加入收藏
     *
     * @param id 资源ID
     * @param user_id 用户ID
     */
    public void addFav(String id,String user_id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", user_id);
        params.addQueryStringParameter("id", id);
        application.doPost((Activity) context, "http://jc.course-service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/favResource", params, 0, false, addFavCallBack);
    }

    /**
     * 下载资源
     */
    public void DownLoadResource(ResourceModel resourceModel) {
        // Starts the URL lookup and keeps the resource, because the lookup's success callback
        // reads downloadModel for its id, file key and title.
        getResourceUrl(resourceModel);
        downloadModel=resourceModel;
    }

    /**
     * Starts the download service directly with the given id, URL and file name, without the
     * server lookup. The update dialog uses this path.
     */
    public void DownLoadResource(int id,String url,String fileName) {
        DownloadUtil.startDownloadService(context,id,url,fileName);
    }
    RequestCallBack getResourceUrlCallBack = new RequestCallBack<String>() {
        // A failed URL lookup is not reported to the user.
        @Override
        public void onFailure(HttpException error, String msg) {
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                if(responseInfo!=null&&responseInfo.result!=null) {
                    IdownResourceModel iModel = new IdownResourceModel().json2Ojbect(responseInfo.result.toString());
                    // A status of "-1" means refusal, and the server's message is shown. Any other
                    // status goes on to check the returned data.
                    if(iModel!=null&&iModel.getData()!=null&&!iModel.getData().getStatus().equals("-1")){
                        // The returned data is only checked for being longer than 10 characters.
                        // The download URL itself comes from the stored resource's file key, not
                        // from this data.
                        if(iModel!=null&&iModel.getData().getData()!=null&&iModel.getData().getData().length()>10){
                            mCache = ACache.get(context);
                            // The resource id is parsed as an Integer. A non-numeric id throws,
                            // and the catch below then shows data_format_error.
                            DownloadUtil.startDownloadService(context, Integer.valueOf(downloadModel.getId()), "http://files.course-service.example/wenku/" + downloadModel.getFile_key(), downloadModel.getTitle());
                            AppTools.writeLocalResource(mCache, downloadModel);
                        }else{
                            ToastUtil.show(context, R.string.download_resource_url_err);
                        }
                    }else{
                        ToastUtil.show(context,iModel.getData().getMsg());
                    }
                }
            }catch(Exception ex){
                ToastUtil.show(context, R.string.data_format_error);
            }
        }
    };
    /**
     * Sends the resource id and the logged-in user's id, so the application must already hold user
     * info when this is called.
     */
    public void getResourceUrl(ResourceModel resourceModel) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", resourceModel.getId());
        params.addQueryStringParameter("user_id", application.getUserInfo().getUser_id());
        application.getDataList(context, "http://jc.course-service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/getDownloadResourceUrl", params, getResourceUrlCallBack, false);
    }

    RequestCallBack addScoreCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtil.show(context, R.string.score_error);
        }
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                // Follows the same pattern as the favourite callback, but uses score_error for the
                // failure cases.
                if(responseInfo!=null&&responseInfo.result!=null) {
                    IresultModel iModel = new IresultModel().json2Ojbect(responseInfo.result.toString());
                    if(iModel!=null&&iModel.getData()!=null){
                        ToastUtil.show(context, iModel.getData().getData());
                    }
                }else{
                    ToastUtil.show(context, R.string.score_error);
                }
            }catch(Exception ex){
                ToastUtil.show(context, R.string.score_error);
            }
        }
    };

    /**
     * 资源评论
     * @param user_id 用户id
     * @param id 资源id
     * @param zs 评论值
     * @param ty 类型
     */
    public void addScore(String user_id, String id, int zs, int ty) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", user_id);
        params.addQueryStringParameter("id", id);
        params.addQueryStringParameter("zs", String.valueOf(zs));
        params.addQueryStringParameter("ty", String.valueOf(ty));
        application.doPost((Activity) context, "http://jc.course-service.example/interface/index/app_key/YOUR_APP_KEY/c/Models_Interface_Resource/m/remarkResource", params, 0, true, addScoreCallBack);
    }


    /**
     * Static so that the button listeners created inside the callback can dismiss it. Each newer
     * update dialog replaces the reference.
     */
    static AlertDialog myDialog;
    public static void checkAppVersion(final Context context,final DoDoApplication application){
        // Uses its own HttpUtils instead of the application's request helpers, so it only needs a
        // Context.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, BaseConfig.AppXmlUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only the first entry of the parsed XML list is used.
                List<AppVersionXmlModel> list= AppVersionXmlModel.getXml(responseInfo.result.toString());
                if(list!=null&&list.size()>0){
                    final AppVersionXmlModel model=list.get(0);
                    if(model!=null&&model.getVersion()!=null&&model.getFile()!=null){
                        int v=AppTools.getVersionCode(context);
                        // An update is offered only when both version and file are non-empty and
                        // the remote version, read as an int, is greater than the installed
                        // version code. For example, remote "12" against installed 11 shows the
                        // dialog, while "11" does not.
                        if(!model.getVersion().equals("")&&!model.getFile().equals("") &&Integer.valueOf(model.getVersion()).intValue()>v){
                            myDialog=new AlertDialog.Builder(context).create();
                            // The dialog is shown before its window content is set, so the custom
                            // layout set below replaces the layout the dialog installs on first
                            // show.
                            myDialog.show();
                            myDialog.getWindow().setGravity(Gravity.CENTER);
                            myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            myDialog.getWindow().setContentView(R.layout.activity_alert_dialog);
                            TextView tv=(TextView)myDialog.getWindow().findViewById(R.id.tv_alert_content);
                            // The "[br]" markers become HTML line breaks before rendering. For
                            // example, "Faster[br]Fewer crashes" displays on two lines.
                            tv.setText(Html.fromHtml(model.getDescription().replace("[br]","<br>")));
                            myDialog.getWindow().findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   AppService service=new AppService(application,context);
                                   // The update uses the fixed download id 88888 and the app name
                                   // as its file title.
                                   service.DownLoadResource(88888,model.getFile(),context.getResources().getString(R.string.app_name));
                                    myDialog.dismiss();
                                }
                            });
                            myDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                }
                            });
                        }
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed version check is only printed and never shown to the user.
                System.out.println(msg);
            }
        });
    }
}
