/*
 * Shows the images of one folder in a grid and lets the user select or clear them, while the
 * presenter keeps the folder data and the selected paths. onCreate calls initData, and results
 * come back through setProgressBarVisibility, setDirNameTvText, setPhotoNumTvText and
 * setPhotoChooseAdapter. Tapping a cell toggles its full path in the presenter and redraws the
 * grid. Tapping the folder name opens a popup list whose rows switch folders through
 * reflashFolderData. The complete button returns getSelectedSet with RESULT_OK.
 */
package com.lantara.aixizi.photochooselib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.FolderBean;
import com.lantara.aixizi.photochooselib.R;
import com.lantara.aixizi.photochooselib.adapter.PhotoChoosePwindowAdapter;
import com.lantara.aixizi.photochooselib.presenter.PhotoChoosePresenter;
import com.lantara.aixizi.photochooselib.view.IPhotoChooseView;
import com.lantara.xizhi_common.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：显示一个文件夹中的图片，点选/取消；点文件夹名弹出文件夹列表切换；
 * “完成”把已选图片的路径（extra "selectedSet"）交回上一页
 */
public class PhotoChooseActivity extends BaseActivity<IPhotoChooseView, PhotoChoosePresenter<IPhotoChooseView>>
        implements IPhotoChooseView, View.OnClickListener {
    private GridView gridView;
    private ProgressBar progressBar;
    private TextView dirNameTv;
    private TextView photoNumTv;
    private PopupWindow popupWindow;
    private PhotoChoosePwindowAdapter pwindowAdapter;

    @Override
    protected PhotoChoosePresenter<IPhotoChooseView> initPresenter() {
        return new PhotoChoosePresenter<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_choose);
        gridView = findViewById(R.id.photo_choose_gv);
        progressBar = findViewById(R.id.photo_choose_progressbar);
        dirNameTv = findViewById(R.id.photo_choose_dirname_tv);
        photoNumTv = findViewById(R.id.photo_choose_num_tv);
        dirNameTv.setOnClickListener(this);
        findViewById(R.id.photo_choose_complete_tv).setOnClickListener(this);
        basePresenter.initData(this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is told first, while the views it may call back into still exist.
        basePresenter.destory();
        if (popupWindow != null) {
            // Dismissing stops the popup window from outliving the activity.
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_choose_dirname_tv) {
            showFolderPopupWindow();
        } else if (id == R.id.photo_choose_complete_tv) {
            Intent intent = new Intent();
            // Each entry is a full path, built as the folder path plus separator plus file name,
            // the same form the grid compares against.
            intent.putStringArrayListExtra("selectedSet", basePresenter.getSelectedSet());
            // RESULT_OK is sent even when nothing is selected.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 文件夹列表；点一行切换到该文件夹
     */
    private void showFolderPopupWindow() {
        ArrayList<FolderBean> folderBeans = basePresenter.getFolderBeans();
        // Nothing can be shown until the scan has produced folders and a current folder, so a tap
        // before that does nothing.
        if (folderBeans == null || basePresenter.getFolderData().getCurrentDir() == null) {
            return;
        }
        // The adapter receives the current folder's path along with the list, both when it is
        // first built and on every refresh.
        String dirPath = basePresenter.getFolderData().getCurrentDir().getAbsolutePath();
        // The RecyclerView and the window are built once; later opens only refresh the adapter
        // with the latest folders.
        if (popupWindow == null) {
            RecyclerView recyclerView = new RecyclerView(this);
            recyclerView.setBackgroundColor(Color.WHITE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            pwindowAdapter = new PhotoChoosePwindowAdapter(this, folderBeans, dirPath);
            recyclerView.setAdapter(pwindowAdapter);
            // Row clicks are wired when a row view attaches and removed when it detaches, so a
            // recycled row's listener always reads its current tag.
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Relies on the adapter having set each row's tag to its FolderBean; a
                            // tag of any other type throws ClassCastException.
                            basePresenter.reflashFolderData((FolderBean) v.getTag());
                            popupWindow.dismiss();
                        }
                    });
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    view.setOnClickListener(null);
                }
            });
            // Full width and two thirds of the screen height, e.g. 1920 px gives 1280 px; integer
            // division truncates, so 1000 px gives 666 px.
            popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels * 2 / 3, true);
            // Focusable plus outside-touchable, so a tap outside the list or the back key closes
            // it.
            popupWindow.setOutsideTouchable(true);
        } else {
            pwindowAdapter.reflashData(folderBeans, dirPath);
        }
        popupWindow.showAsDropDown(dirNameTv);
    }

    @Override
    public void showToast(String text) {
        ToastUtil.shortToast(this, text);
    }

    @Override
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void setPhotoChooseAdapter(final List<String> photoNames, final String dirPath, final ArrayList<String> selectedSet) {
        // The adapter reads selectedSet on every getView, so this must be the list the presenter
        // updates for a toggle to show after a redraw.
        final PhotoAdapter adapter = new PhotoAdapter(this, photoNames, dirPath, selectedSet);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the path exactly as PhotoAdapter.getView does so contains() matches, e.g.
                // folder /sdcard/DCIM and file a.jpg give /sdcard/DCIM/a.jpg.
                basePresenter.updateSelectedSet(dirPath + File.separator + photoNames.get(position));
                // Redraws every cell so the darkening follows the new selection.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setDirNameTvText(String text) {
        dirNameTv.setText(text);
    }

    @Override
    public void setPhotoNumTvText(String text) {
        photoNumTv.setText(text);
    }

    /**
     * 图片格子：已选的图片变暗
     */
    private static class PhotoAdapter extends BaseAdapter {
        private final Context context;
        private final List<String> photoNames;
        private final String dirPath;
        private final ArrayList<String> selectedSet;

        PhotoAdapter(Context context, List<String> photoNames, String dirPath, ArrayList<String> selectedSet) {
            this.context = context;
            this.photoNames = photoNames;
            this.dirPath = dirPath;
            this.selectedSet = selectedSet;
        }

        @Override
        public int getCount() {
            return photoNames.size();
        }

        @Override
        public Object getItem(int position) {
            return photoNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled ImageView when the grid offers one, and builds a new one only
            // when it does not.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Height is a third of the grid's width, e.g. 1080 px gives 360 px; before layout
                // the width is 0, so WRAP_CONTENT is used, and a reused cell keeps the height it
                // was first given.
                int size = parent.getWidth() / 3;
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            String path = dirPath + File.separator + photoNames.get(position);
            // Glide loads in the background and replaces any earlier request on a reused view, so
            // a recycled cell does not end up with the old image.
            Glide.with(context).load(path).into(imageView);
            // Selection is checked by full path, so it only matches paths built the same way.
            if (selectedSet.contains(path)) {
                imageView.setColorFilter(Color.parseColor("#77000000"));
            } else {
                // A reused cell may still carry the dark filter from a selected image, so it is
                // cleared here.
                imageView.clearColorFilter();
            }
            return imageView;
        }
    }
}
