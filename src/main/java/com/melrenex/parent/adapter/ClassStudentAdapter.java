/*
 * Binds a list of ClassStudentInfo into two row kinds. Entries whose id is -1 get the add-entry
 * layout and are filled by convertAddNew; every other entry gets the student layout and is filled
 * by convert. The two delegates test opposite conditions, so each item matches exactly one of
 * them, and a concrete subclass supplies both binding methods.
 */
package com.melrenex.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;

import com.melrenex.parent.R;
import com.melrenex.parent.pojo.ClassStudentInfo;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class ClassStudentAdapter extends MultiItemTypeAdapter<ClassStudentInfo> {
    protected Activity mContext;
    protected LayoutInflater mInflater;
    protected List<ClassStudentInfo> mDatas;
    
    public ClassStudentAdapter(Activity context, List<ClassStudentInfo> datas) {
        super(context, datas);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        
        // Each delegate's isForViewType decides which layout a given item uses.
        addItemViewDelegate(new StudentDelegate());
        addItemViewDelegate(new AddStudentDelegate());

    }

    public class StudentDelegate implements ItemViewDelegate<ClassStudentInfo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_select_baby_item;
        }

        @Override
        public boolean isForViewType(ClassStudentInfo item, int position) {
            return item.getId() != -1;
        }

        @Override
        public void convert(ViewHolder holder, ClassStudentInfo studentInfo, int position) {
            // The qualifier is required. An unqualified convert here would resolve to this
            // delegate's own method with the same signature and would call itself endlessly.
            ClassStudentAdapter.this.convert(holder, studentInfo, position);
        }

    }

    public class AddStudentDelegate implements ItemViewDelegate<ClassStudentInfo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_add_baby_item;
        }

        @Override
        public boolean isForViewType(ClassStudentInfo item, int position) {
            // An id of -1 marks the placeholder entry that gets the add layout instead of a
            // student row.
            return item.getId() == -1;
        }

        @Override
        public void convert(ViewHolder holder, ClassStudentInfo item, int position) {
            convertAddNew(holder, item, position);
        }

    }

    /**
     * Fills the id -1 placeholder row.
     */
    protected abstract void convertAddNew(ViewHolder holder, ClassStudentInfo item, int position);

    protected abstract void convert(ViewHolder holder, ClassStudentInfo studentInfo, int position);
    
}
