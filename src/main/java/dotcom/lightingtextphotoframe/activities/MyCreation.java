/*
 * Lists the images saved in the app's output folder. onCreate runs initViews, which checks the
 * read-storage permission, rebuilds the shared AppData.creationPaths list, chooses between the
 * list and an empty-state image by its size, and attaches an adapter built over that list.
 * onCreate then reverses the list in place. The gallery icon opens FrameList, and the back icon or
 * back key finishes the screen.
 */
package dotcom.lightingtextphotoframe.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import dotcom.lightingtextphotoframe.R;

import java.io.File;
import java.util.Collections;

import unnamed.CreationListAdapter;
import unnamed.AppData;

public class MyCreation extends Activity implements OnItemClickListener {

    ImageView backButton;
    ListView listView;
    ImageView noCreationImage;
    CreationListAdapter adapter;
    private ImageView galleryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_creation);

        initViews();

        // Runs after loadCreations has sorted the paths into natural order, so the list ends up
        // reversed; for example, sorted "a.jpg", "b.jpg" becomes "b.jpg", "a.jpg".
        Collections.reverse(AppData.creationPaths);

    }

    private void initViews() {

        galleryButton = (ImageView) findViewById(R.id.ivgal);
        galleryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCreation.this, FrameList.class);
                startActivity(intent);

            }
        });
        noCreationImage = (ImageView) findViewById(R.id.novideoimg);
        listView = (ListView) findViewById(R.id.lstList);


        checkPermissionAndLoad();


        // On API 23 and above without the permission, nothing is loaded in this pass, so this
        // choice uses whatever the shared list already held.
        if (AppData.creationPaths.size() > 0) {
            noCreationImage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noCreationImage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        backButton = (ImageView) findViewById(R.id.back);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCreation.this.finish();

            }
        });

        adapter = new CreationListAdapter(MyCreation.this, AppData.creationPaths);
        listView.setAdapter(adapter);

    }

    private void checkPermissionAndLoad() {
        // Below API 23 the permission is granted at install time, so files load directly.
        // Otherwise, if the permission is not granted, it is requested with code 5 and nothing is
        // loaded in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadCreations();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        } else {
            loadCreations();
        }
    }

    private void loadCreations() {

        // Clears the list before collecting so repeat visits do not duplicate entries.
        // collectFiles appends into creationPaths the images of the folder the editor saves to.
        AppData.creationPaths.clear();
        AppData.collectFiles(new File(Environment.getExternalStorageDirectory(), AppData.folderName + "/"));
        // Sorts into natural order, which onCreate then reverses.
        Collections.sort(AppData.creationPaths);

    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }
}
