/*
 * Modal dialog with a line of text and two buttons that report the user's choice to a
 * ConfirmListener. The constructor inflates the layout and wires both buttons, so binding is
 * non-null from then on, and setTitleText and setListener can be called before or after showing.
 * The first button calls onConfirm and then closes the dialog; the second calls onCancel when a
 * listener is set and otherwise closes it.
 */
package app.convert.core.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.jddmob.convert.R;

import app.ui.binding.ActionPanelBinding;

/**
 * ConfirmDialog
 * 提供确认/取消选择的对话框。
 */
public class ConfirmDialog extends Dialog
        implements
        android.view.View.OnClickListener {
    /**
     * 布局Binding类
     */
    public ActionPanelBinding binding;
    /**
     * 提示文字
     */
    public String text;
    /**
     * 监听对象
     */
    public ConfirmListener listener;

    /**
     * Uses the CommonDialog style; views are built right away, so text is still null while
     * setupViews runs.
     */
    public ConfirmDialog(@NonNull Activity context) {
        super(context, R.style.CommonDialog);
        setupViews(context);
    }

    public ConfirmListener getListener() {
        return listener;
    }

    public final void setupViews(Activity activity) {

        binding = ActionPanelBinding.inflate(activity.getLayoutInflater());
        //setContentView（view）参数是一个View对象，在这个dialog中显示
        setContentView(binding.getRoot());

        if (TextUtils.isEmpty(text)) {
            binding.textView.setText(text);
        }

        binding.firstButton.setOnClickListener(this);
        binding.secondButton.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams atr = window.getAttributes();
            atr.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * 确认/取消监听方法
     */
    public static abstract class ConfirmListener {
        /**
         * position is only read and written through the accessors below; nothing in the dialog
         * changes it.
         */
        public int position = 0;

        /**
         * 确认方法
         */
        public abstract void onConfirm();

        /**
         * 取消方法
         */
        public abstract void onCancel();

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the text in the field and, once views exist, shows it immediately.
     */
    public void setTitleText(String content) {
        text = content;
        if (binding != null) {
            binding.textView.setText(content);
        }
    }

    /**
     * 点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Buttons are told apart by comparing against the bound views; clicks from any other view
        // do nothing.
        if (v.equals(binding.firstButton)) {
            if (listener != null) {
                listener.onConfirm();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (v.equals(binding.secondButton)) {
            // With a listener set, dismissing after cancel is left to onCancel; only without one
            // does the dialog close itself.
            if (listener != null) {
                listener.onCancel();
            } else if (isShowing()) {
                dismiss();
            }
        }
    }
}
