/*
 * Shows the school recipes for the current student. On start it logs an analytics event, then
 * requests recipes for the school and class of CommonData.mCurStudent using the stored user token.
 * A null or empty result shows a toast and leaves the list blank; an error shows a toast and
 * closes the screen. Each recipe row shows its date range, content and add time, plus a nested
 * three-column grid of photos; tapping a photo opens BrowserPicsActivity at that photo's index.
 */
package com.melrenex.parent.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.melrenex.common.activity.BaseActivity;
import com.melrenex.common.adapter.CommonBaseAdapter;
import com.melrenex.common.pojo.RspData;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.parent.R;
import com.melrenex.parent.pojo.SchoolRecipePojo;
import com.melrenex.parent.retrofit.APICallback;
import com.melrenex.parent.retrofit.RetrofitConfig;
import com.melrenex.parent.utils.CommonData;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Call;

public class SchoolRecipeActivity extends BaseActivity {

    @BindView(R.id.recycler_recipe)
    RecyclerView recyclerRecipe;

    /**
     * Built on first use and reattached afterwards; it holds the list that datas referred to when
     * it was created.
     */
    private CommonBaseAdapter<SchoolRecipePojo> mAdapter;

    private ArrayList<SchoolRecipePojo> datas;

    @Override
    public int getLayoutId() {
        return R.layout.activity_school_recipe;
    }

    @Override
    public void initViews() {
        UMengEventAnalyticsUtils.CheckRecipeEvent(this);

        fetchSchoolRecipe();
    }

    private void fetchSchoolRecipe() {
        HashMap<String, Object> params = new HashMap<>();
        params.clear();
        // CommonData.mUserInfo and CommonData.mCurStudent are read directly, so both must be set
        // before this screen starts.
        params.put("token", CommonData.mUserInfo.token);
        params.put("school_id", CommonData.mCurStudent.getSchool_id());
        params.put("class_id", CommonData.mCurStudent.getStudent_class_id());

        Call<RspData<ArrayList<SchoolRecipePojo>>> recipeCall = RetrofitConfig.createService().schoolRecipe(params);
        recipeCall.enqueue(new APICallback<RspData<ArrayList<SchoolRecipePojo>>>(this) {
            @Override
            public void onSuccess(RspData<ArrayList<SchoolRecipePojo>> responseData) {
                datas = responseData.data;
                // With null or zero items renderViews is skipped, so the RecyclerView gets neither
                // a layout manager nor an adapter.
                if (datas == null||datas.size() == 0) {
                    CommonUtil.showToast(R.string.str_recipe_null);
                } else {
                    renderViews();
                }
            }

            @Override
            public void onError(String error) {
                CommonUtil.showToast(error);
                // A failed request closes the screen after the toast.
                finish();
            }
        });
    }

    private void renderViews() {
        setDivideLine();
        createDataAdapter();
    }

    private void setDivideLine() {
        // A vertical list that is not reversed.
        recyclerRecipe.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void createDataAdapter() {
        if (mAdapter == null) {
            mAdapter = new CommonBaseAdapter<SchoolRecipePojo>(this, R.layout.layout_recipe_item, datas) {
                @Override
                protected void convert(ViewHolder holder, final SchoolRecipePojo schoolRecipePojo, int position) {
                    // The start and end times are formatted into the str_recipe_item_title
                    // template.
                    holder.setText(R.id.tv_recipe_week, StringUtil.CpStrStr2Para(R.string.str_recipe_item_title, schoolRecipePojo.getStart_time(), schoolRecipePojo.getEnd_time()));
                    holder.setText(R.id.tv_recipe_content, schoolRecipePojo.getContent());
                    holder.setText(R.id.tv_recipe_time, schoolRecipePojo.getAdd_time());

                    RecyclerView picRecycle = (RecyclerView) holder.getView(R.id.recycler_pics);
                    // Every bind creates a new grid layout manager and adapter for this row's
                    // pictures, because a recycled holder may previously have shown a different
                    // recipe.
                    picRecycle.setLayoutManager(new GridLayoutManager(SchoolRecipeActivity.this, 3));
                    picRecycle.setAdapter(new CommonAdapter<String>(SchoolRecipeActivity.this, R.layout.layout_class_single_pic, schoolRecipePojo.getPics()) {
                        @Override
                        public void convert(ViewHolder holder, String photoUrl, final int position) {
                            // Thumbnails load the URL from directSmallPhotoUrl, while a tap passes
                            // the unmodified getPics() list on to the viewer.
                            String url = CommonUtil.directSmallPhotoUrl(photoUrl);
                            Glide.with(SchoolRecipeActivity.this).load(url).into((ImageView) holder.getView(R.id.iv_photo));
                            holder.getView(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Position is the index within getPics(); for example, the
                                    // first thumbnail in the second row of the 3-wide grid passes
                                    // 3.
                                    IntentActivityUtil.toActivityStringArrayIntParam(SchoolRecipeActivity.this, BrowserPicsActivity.class, schoolRecipePojo.getPics(), position);
                                }
                            });
                        }
                    });
                }
            };
        }
        recyclerRecipe.setAdapter(mAdapter);
    }
}
