package com.github.lanvetix.fast.finder;

import android.app.Activity;
import android.view.View;

/**
 * <pre>
 * View查找工具：
 *
 *   public class Sample extends Activity{
 *    private TextView nameView;
 *    private TextView phoneView;
 *
 *    protected void onCreate(Bundle savedInstanceState) {
 *      super.onCreate(savedInstanceState);
 *      setContentView(R.layout.main);
 *      this.nameView = ViewFinder.findView(R.id.name, this);
 *      this.phoneView = ViewFinder.findView(R.id.phone, this);
 *    }
 *  }
 *
 * </pre>
 */
public class ViewFinder {

    /**
     * 通过Activity对象查找View
     * @param id View.getId()
     * @param activity Activity对象
     * @param <ViewType> View泛型。自动执行强制类型转换
     * @return 如果存在则返回View对象，否则为Null
     */
    public static <ViewType> ViewType findView(int id, Activity activity){
        // Unchecked cast. A wrong ViewType fails with ClassCastException where the caller assigns
        // the result, not here. Returns null when no view has this id.
        return (ViewType) activity.findViewById(id);
    }

    /**
     * 通过父View对象查找子View
     * @param id  View.getId()
     * @param view 父View对象
     * @param <ViewType> View泛型。自动执行强制类型转换
     * @return  如果存在则返回View对象，否则为Null
     */
    public static <ViewType> ViewType findView(int id, View view){
        return (ViewType) view.findViewById(id);
    }

    /**
     * Argument-order variants. They only delegate, so they behave exactly like the id-first forms.
     */
    public static <ViewType> ViewType findView(Activity activity, int id){
        return findView(id, activity);
    }

    public static <ViewType> ViewType findView(View view, int id){
        return findView(id, view);
    }

    /**
     * Short form of {@link #findView(int, View)}.
     */
    public static <ViewType> ViewType find(int id, View view){
        return findView(id, view);
    }


}
