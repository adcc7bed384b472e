/*
 * Wraps AlertDialog.Builder to show alert dialogs with one or two buttons. The overloads that take
 * int resource ids turn each id into text with Context.getText and hand it to the CharSequence
 * versions. Those versions build, create and show the dialog at once, and the caller gets no
 * reference to it. setShowing writes the dialog's internal showing flag by reflection.
 */
package cn.zalleren.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.lang.reflect.Field;

public class DialogUtil {


    /**
     * The int version sets title and message with no null check, unlike the CharSequence version
     * below.
     */
    private static AlertDialog.Builder buildDialog(Context context, int titleId, int messageId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //设置dialog的内容
        builder.setMessage(messageId);
        builder.setTitle(titleId);

        return builder;
    }


    private static AlertDialog.Builder buildDialog(Context context, CharSequence title, CharSequence message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //设置dialog的内容
        builder.setMessage(message);

        // A null title leaves the builder's title unset, so callers may pass null.
        if (title != null) {
            builder.setTitle(title);
        }

        return builder;
    }


    public static void showDialog(Context context, int titleId, int messageId, int positiveButtonMessage, DialogInterface.OnClickListener positiveButtonClickListener) {

        // All three ids are resolved on the given context, so they must be valid string resources
        // there, or getText throws.
        showDialog(context, context.getText(titleId), context.getText(messageId), context.getText(positiveButtonMessage), positiveButtonClickListener);
    }


    /**
     *
     * @param context     上下文
     * @param titleId     标题id
     * @param messageId   消息id
     * @param positiveButtonMessage 确定按钮id
     * @param positiveButtonClickListener  确定按钮事件
     * @param negativeButtonMessage 取消按钮id
     * @param negativeButtonClickListener  取消按钮事件
     */
    public static void showDialog(Context context, int titleId, int messageId, int positiveButtonMessage, DialogInterface.OnClickListener positiveButtonClickListener, int negativeButtonMessage, DialogInterface.OnClickListener negativeButtonClickListener) {
        showDialog(context, context.getText(titleId), context.getText(messageId), context.getText(positiveButtonMessage), positiveButtonClickListener, context.getText(negativeButtonMessage), negativeButtonClickListener);
    }

    public static void showViewDialog(Context context, int titleId, View view, int positiveButtonMessage, DialogInterface.OnClickListener positiveButtonClickListener, int negativeButtonMessage, DialogInterface.OnClickListener negativeButtonClickListener) {

        showViewDialog(context, context.getText(titleId), view, context.getText(positiveButtonMessage), positiveButtonClickListener, context.getText(negativeButtonMessage), negativeButtonClickListener);
    }

    public static void showViewDialog(Context context, CharSequence title, View view, CharSequence message, DialogInterface.OnClickListener positiveButtonClickListener, CharSequence negativeButtonMessage, DialogInterface.OnClickListener negativeButtonClickListener) {

    }

    /**
     * The dialog is created and shown in one step, so no reference is left to dismiss it through
     * this class.
     */
    public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveButtonMessage, DialogInterface.OnClickListener positiveButtonClickListener) {
        AlertDialog.Builder builder = buildDialog(context, title, message);
        //设置确定按钮
        builder.setPositiveButton(positiveButtonMessage, positiveButtonClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence positiveButtonMessage, DialogInterface.OnClickListener positiveButtonClickListener, CharSequence negativeButtonMessage, DialogInterface.OnClickListener negativeButtonClickListener) {
        AlertDialog.Builder builder = buildDialog(context, title, message);
        //设置确定按钮
        builder.setPositiveButton(positiveButtonMessage, positiveButtonClickListener);
        // The negative button is set on the same builder after the positive one, with its own text
        // and listener.
        builder.setNegativeButton(negativeButtonMessage, negativeButtonClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * 控制dialog消失
     */
    public static void setShowing(DialogInterface dialog, boolean isClose) {
        try {
            // Looks up a private field named mShowing on the dialog class's direct superclass, so
            // this works only when that superclass declares it.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            //将mShowing变量设为指定的值
            field.set(dialog, isClose);
        } catch (Exception e) {
            // Failures go no further than the stack trace, so the caller cannot tell whether the
            // write happened.
            e.printStackTrace();
        }
    }

}
