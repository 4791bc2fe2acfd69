/*
 * Browses external storage as a file list and imports a chosen book file into the user's remote
 * bookshelf. The list starts at the storage root. Tapping a folder descends into it, and the back
 * text climbs to the parent but never above the root. Tapping a txt, epub or pdf file posts a
 * generated id, its path, its name and the buyer id from the intent to a server. It then returns
 * result code 4 with the file details and an "isSuccess" string, and closes. mPath, mListFiles and
 * the adapter are shared state that each navigation step replaces together.
 */
package com.zenviro.huahuoread.ui.component;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenviro.huahuoread.R;
import com.zenviro.huahuoread.adapter.AllFileAdapter;
import com.zenviro.huahuoread.adapter.FileSelectFilter;
import com.zenviro.android.framework.domain.FileEntity;
import com.zenviro.huahuoread.util.FileUtils;
import com.zenviro.huahuoread.vp.presenter.OnFileItemClickListener;
import com.zenviro.huahuoread.vp.presenter.OnUpdateDataListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LocalActivity extends AppCompatActivity {


    private RecyclerView mRecyclerView;
    private List<FileEntity> mListFiles;
    private AllFileAdapter mAllFileAdapter;
    private TextView mEmptyView;
    private String mPath;
    private FileSelectFilter mFilter;
    /**
     * An empty type list is passed to the filter built in initData.
     */
    private String[] mFileTypes = new String[]{};
    private String rootPath;
    private OnUpdateDataListener mOnUpdateDataListener;
    private ImageView img_back;
    private TextView tv_back;
    private Intent data;
    /**
     * Buyer id from the "bayid" extra, sent with each import request.
     */
    private String bayid;
    private String path;
    private String fileName;
    private String fileTyle;
    private String uuid;
    boolean isSuccess;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_file_all);
        initView();
        initData();
        // When storage is not mounted, initData finishes the activity and leaves the adapter null.
        // Listeners are therefore attached only when a list was built.
        if (mAllFileAdapter != null) {
            initEvent();
        }
    }

    private void initView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) findViewById(R.id.rl_all_file);
        mRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_back = (TextView) findViewById(R.id.tv_back);

    }

    private void initData() {
        bayid=getIntent().getStringExtra("bayid");
        // Without mounted storage there is nothing to browse, so the screen shows a toast and
        // closes before any list is built.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.not_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // rootPath stays fixed while mPath moves, so the back handler can tell when it has reached
        // the top.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFilter = new FileSelectFilter(mFileTypes);
        mListFiles = getFileList(mPath);
        mAllFileAdapter = new  AllFileAdapter(this, mListFiles, mFilter);
        mRecyclerView.setAdapter(mAllFileAdapter);

    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(mPath);
                String tempPath = file.getParent();

                // Stops at the storage root even though a parent folder exists there. For example,
                // from root/Books one tap moves the list to the root, and a second tap only shows
                // a toast.
                if (tempPath != null && !mPath.equals(rootPath)) {
                    mPath = tempPath;
                    mListFiles = getFileList(mPath);
                    // The adapter gets the new list and a full refresh, since every entry may
                    // change.
                    mAllFileAdapter.updateListData(mListFiles);
                    mAllFileAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(LocalActivity.this, "最外层了", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mAllFileAdapter.setOnItemClickListener(new OnFileItemClickListener() {
            @Override
            public void click(int position) {
                FileEntity fileEntity = mListFiles.get(position);


                if (fileEntity.getFile().isDirectory()) {
                    getIntoChildFolder(position);
                } else {
                    // A fresh id is made for each import: the random UUID string with its four
                    // hyphens removed, which leaves 32 hex characters.
                    UUID u = UUID.randomUUID();
                    uuid = u.toString().replaceAll("\\-","");
                    //获取真实路径
                    File file = fileEntity.getFile();
                    // The type is taken as everything after the path's last dot. With no dot,
                    // lastIndexOf gives -1, so the substring starts at 0, the whole path becomes
                    // the type, and it never matches a supported one.
                    path = file.toString();
                    Log.i("aaa_____", "path==" + path);

                    //获取文件类型
                    fileTyle = path.substring(path.lastIndexOf(".") + 1, path.length());
                    Log.i("aaa_____", "path==" + fileTyle);
                    //获取文件名字
                    int strat = path.lastIndexOf("/");
                    // The name is the text between the last slash and the last dot. For
                    // /sdcard/Books/a.b.txt this gives fileName a.b and fileTyle txt.
                    int fileTyleIndex = path.lastIndexOf(".");

                    // When the path has a dot, an unsupported type gets a toast here and then
                    // fails the check below, so nothing is sent. A supported type sets fileName
                    // for the request.
                    if (fileTyleIndex != -1){
                        if (fileTyle.equals("txt")||fileTyle.equals("epub")||fileTyle.equals("pdf")){
                        fileName = path.substring(strat + 1, fileTyleIndex);
                            Log.i("aaa_____", "path==" + path+"    fileName=="+fileName+"  fileTyle==="+fileTyleIndex);
                        }else {
                            Toast.makeText(LocalActivity.this,"未知文件无法导入",Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Only txt, epub and pdf reach the server. A path without any dot instead gets
                    // the toast in the else-if branch.
                    if (fileTyle.equals("txt")||fileTyle.equals("epub")||fileTyle.equals("pdf")) {

                        data = new Intent();
                        data.putExtra("uuid",uuid);
                        data.putExtra("path",path);
                        data.putExtra("fileName",fileName);
                        data.putExtra("fileTyle",fileTyle);


                        // The request is built on a new thread and then queued with enqueue, so
                        // both callbacks run on OkHttp's threads, not the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient();
                                // Form fields: the generated uuid as ebookId, the full path as
                                // url, the base name as ebookTitle, the buyer id, and a fixed type
                                // of Local.
                                RequestBody body = new FormBody.Builder()
                                        .add("ebookId",uuid)
                                        .add("url",path)
                                        .add("ebookTitle",fileName)
                                        .add("buyerId",bayid)
                                        .add("type","Local")
                                        .build();
                                Request request = new Request.Builder().url("http://www.shelfapp.example/service/rest/emall.nologin.buyer.buyerService/collection/addBookShelf").post(body).build();
                                final Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Log.d("aaa", "onFailure: " +e.getMessage());
                                        isSuccess = false;
                                        data.putExtra("isSuccess",String.valueOf(isSuccess));
                                        // A failed network call still returns result code 4 with
                                        // isSuccess "false" and closes the screen.
                                        setResult(4,data);
                                        finish();
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // A response body can be read only once, so the text is
                                        // kept for both the log and the JSON parse.
                                        String body = response.body().string();
                                        Log.d("aaa", "onResponse++: "+body);
                                        try {
                                            // Success needs both a 2xx status and a JSON body
                                            // whose code is 0. A body that is not JSON, or has no
                                            // code, counts as failure.
                                            isSuccess = response.isSuccessful() && new JSONObject(body).getInt("code") == 0;
                                        } catch (JSONException e) {
                                            isSuccess = false;
                                        }
                                        data.putExtra("isSuccess",String.valueOf(isSuccess));
                                        setResult(4,data);
                                        finish();
                                    }
                                });
                            }
                        }).start();
                    } else if (fileTyleIndex == -1) {
                        Toast.makeText(LocalActivity.this, "只支持txt和epub格式书籍的导入", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    private void getIntoChildFolder(int position) {
        // The tapped folder's absolute path becomes the current path before its contents are
        // loaded.
        mPath = mListFiles.get(position).getFile().getAbsolutePath();

        mListFiles = getFileList(mPath);


        mAllFileAdapter.updateListData(mListFiles);

        mAllFileAdapter.notifyDataSetChanged();
        // Scrolling back to the top makes the new folder's listing start at its first entry.
        mRecyclerView.scrollToPosition(0);
    }

    private List<FileEntity> getFileList(String path) {
        // Besides returning the listing, this shows the empty view when the returned list has no
        // entries and hides it otherwise, on every navigation.
        List<FileEntity> fileListByDirPath = FileUtils.getFileListByDirPath(path, mFilter);
        if (fileListByDirPath.size() > 0){
            mEmptyView.setVisibility(View.GONE);
        }else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        return fileListByDirPath;
    }

}
