/*
 * Offers one dialog API over two AlertDialog implementations and picks between them by platform
 * level when a builder is created. The static factories return a DialogBuilder backed by the
 * platform android.app.AlertDialog.Builder on API 21 and above, or by the AndroidX AppCompat
 * builder below that. Callers chain setter calls, each passed unchanged to the held builder. They
 * then call create or show, which builds the real dialog and wraps it in the matching
 * AlertDialogCompat subclass. The wrapper passes queries and lifecycle calls to the dialog it
 * holds, so callers never handle the concrete dialog type.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Handle for a built dialog. Callers program against these abstract methods, and the private
 * wrapper subclasses further down pass each one to a platform or AppCompat dialog. In this file,
 * instances come from the nested DialogBuilder's create and show.
 */
public abstract class AlertDialogCompat {

    /**
     * @deprecated use {@link #createBuilder(Context)} instead
     */
    @Deprecated
    public static DialogBuilder newBuilder(Context context) {
        return createBuilder(context);
    }

    /**
     * Gives the same result as createBuilderWithTheme, to which it delegates with both arguments
     * unchanged.
     */
    public static DialogBuilder newBuilderWithTheme(Context context, int theme) {
        return createBuilderWithTheme(context, theme);
    }

    /**
     * Picks the backing once, when the builder is created. For example, a device reporting SDK_INT
     * 23 gets the platform builder, and one reporting 19 gets the AppCompat builder. Every dialog
     * made from that builder stays on the same side, because create wraps the dialog type the
     * builder itself produced.
     */
    public static DialogBuilder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new FrameworkDialogBuilder(context);
        } else {
            return new AppCompatDialogBuilder(context);
        }
    }

    /**
     * Uses the same SDK_INT 21 split as createBuilder but passes theme to the chosen builder's
     * two-argument constructor. A theme of 0 behaves like createBuilder, since the one-argument
     * constructors pass 0 themselves.
     */
    public static DialogBuilder createBuilderWithTheme(Context context, int theme) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new FrameworkDialogBuilder(context, theme);
        } else {
            return new AppCompatDialogBuilder(context, theme);
        }
    }

    /**
     * Both wrappers cancel only while the dialog is showing. Calling this on a dialog that was
     * never shown, or is already gone, does nothing.
     */
    public abstract void cancel();

    public abstract void dismiss();

    /**
     * whichButton takes the DialogInterface button constants such as BUTTON_POSITIVE. The result
     * comes straight from the wrapped dialog, with no substitute when that dialog has no such
     * button to return.
     */
    public abstract Button getButton(int whichButton);

    /**
     * Returns the wrapped dialog's own context, not the context given to the builder.
     */
    @NonNull
    public abstract Context getContext2();

    @Nullable
    public abstract View getCurrentFocus();

    @NonNull
    public abstract LayoutInflater getLayoutInflater();

    /**
     * Comes straight from the wrapped dialog, which holds the list used by setItems, setAdapter or
     * the choice-items setters.
     */
    @Nullable
    public abstract ListView getListView();

    @Nullable
    public abstract Activity getOwnerActivity();

    public abstract int getVolumeControlStream();

    @Nullable
    public abstract Window getWindow();

    public abstract boolean isShowing();

    /**
     * Displays the wrapped dialog. DialogBuilder.show calls it right after create, and callers who
     * used create can call it later themselves.
     */
    public abstract void show2();

    /**
     * DialogBuilder backed by the AndroidX AppCompat AlertDialog.Builder, which the factories
     * return below API 21. Every setter passes its arguments unchanged and returns this rather
     * than the inner builder's return value, so chained calls keep the DialogBuilder type.
     */
    private static class AppCompatDialogBuilder implements DialogBuilder {

        /**
         * Holds all settings until create. Each create call builds a dialog from the state held at
         * that moment.
         */
        private AlertDialog.Builder builder;

        /**
         * A theme of 0 leaves the dialog theme to the AppCompat builder, which then resolves it
         * from the context's theme.
         */
        private AppCompatDialogBuilder(@NonNull Context context) {
            this(context, 0);
        }

        private AppCompatDialogBuilder(@NonNull Context context, @StyleRes int theme) {
            builder = new AlertDialog.Builder(context, theme);
        }

        @Override
        public DialogBuilder setView(int layoutResId) {
            builder.setView(layoutResId);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setView(View view) {
            builder.setView(view);
            return this;
        }

        @Override
        public AlertDialogCompat create() {
            // Builds the AppCompat dialog and wraps it, so later AlertDialogCompat calls reach
            // this dialog. Each call yields a separate dialog built from the current settings.
            return new AppCompatDialogWrapper(builder.create());
        }

        @Override
        public DialogBuilder setCustomTitle(View customTitleView) {
            builder.setCustomTitle(customTitleView);
            return this;
        }

        @Override
        public DialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        @Override
        public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        /**
         * Returns the builder's own context, which is suited to inflating the views later passed
         * to setView.
         */
        @NonNull
        @Override
        public Context getContext() {
            return builder.getContext();
        }

        @Override
        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            builder.setOnCancelListener(onCancelListener);
            return this;
        }

        @Override
        public DialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
            builder.setCursor(cursor, listener, labelColumn);
            return this;
        }

        @Override
        public DialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            builder.setOnItemSelectedListener(listener);
            return this;
        }

        @Override
        public DialogBuilder setItems(@ArrayRes int itemsId, DialogInterface.OnClickListener listener) {
            builder.setItems(itemsId, listener);
            return this;
        }

        @Override
        public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override
        public DialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
            return this;
        }

        @Override
        public DialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            builder.setAdapter(adapter, listener);
            return this;
        }

        @Override
        public DialogBuilder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        @Override
        public DialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        @Override
        public DialogBuilder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            builder.setOnKeyListener(onKeyListener);
            return this;
        }

        @Override
        public DialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
            return this;
        }

        @Override
        public DialogBuilder setIcon(@DrawableRes int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        @Override
        public DialogBuilder setTitle(@StringRes int textId) {
            builder.setTitle(textId);
            return this;
        }

        @Override
        public AlertDialogCompat show() {
            // create has to run first because show2 needs an existing dialog. The shown wrapper is
            // returned so the caller can later dismiss or query it.
            AlertDialogCompat dialog = create();
            dialog.show2();
            return dialog;
        }

        @Override
        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setMessage(@StringRes int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        @Override
        public DialogBuilder setIconAttribute(@AttrRes int attrId) {
            builder.setIconAttribute(attrId);
            return this;
        }

        @Override
        public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        @Override
        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            builder.setOnDismissListener(onDismissListener);
            return this;
        }

        @Override
        public DialogBuilder setMultiChoiceItems(@ArrayRes int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(itemsId, checkedItems, listener);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setIcon(Drawable icon) {
            builder.setIcon(icon);
            return this;
        }

        @Override
        public DialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

    }

    /**
     * DialogBuilder backed by the platform android.app.AlertDialog.Builder, which the factories
     * return on API 21 and above. Setters pass arguments the same way as in the AppCompat builder,
     * except that setView(int) and setOnDismissListener sit behind SDK_INT checks.
     */
    private static class FrameworkDialogBuilder implements DialogBuilder {

        /**
         * The platform builder that collects every setting; create turns it into a platform
         * dialog.
         */
        private android.app.AlertDialog.Builder builder;

        private FrameworkDialogBuilder(@NonNull Context context) {
            this(context, 0);
        }

        /**
         * As in the AppCompat builder, a theme of 0 leaves the dialog theme to the platform
         * builder's own resolution from the context.
         */
        private FrameworkDialogBuilder(@NonNull Context context, @StyleRes int theme) {
            builder = new android.app.AlertDialog.Builder(context, theme);
        }

        @Override
        public DialogBuilder setView(int layoutResId) {
            // The platform builder gained setView(int) at API 21, so the check keeps the call from
            // running on older levels. Below 21 the layout is not applied, yet this builder is
            // still returned for chaining. Builders from the factories exist only on API 21 or
            // above, so there the call always runs.
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setView(layoutResId);
            }
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setView(View view) {
            builder.setView(view);
            return this;
        }

        @Override
        public AlertDialogCompat create() {
            // Wraps the platform dialog. Each call produces a new dialog from the current builder
            // state, as in the AppCompat builder.
            return new FrameworkDialogWrapper(builder.create());
        }

        @Override
        public DialogBuilder setCustomTitle(View customTitleView) {
            builder.setCustomTitle(customTitleView);
            return this;
        }

        @Override
        public DialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        @Override
        public DialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        @Override
        public DialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        @Override
        public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        @NonNull
        @Override
        public Context getContext() {
            return builder.getContext();
        }

        @Override
        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            builder.setOnCancelListener(onCancelListener);
            return this;
        }

        @Override
        public DialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
            builder.setCursor(cursor, listener, labelColumn);
            return this;
        }

        @Override
        public DialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            builder.setOnItemSelectedListener(listener);
            return this;
        }

        @Override
        public DialogBuilder setItems(@ArrayRes int itemsId, DialogInterface.OnClickListener listener) {
            builder.setItems(itemsId, listener);
            return this;
        }

        @Override
        public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override
        public DialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
            return this;
        }

        @Override
        public DialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            builder.setAdapter(adapter, listener);
            return this;
        }

        @Override
        public DialogBuilder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        @Override
        public DialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        @Override
        public DialogBuilder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            builder.setOnKeyListener(onKeyListener);
            return this;
        }

        @Override
        public DialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
            builder.setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
            return this;
        }

        @Override
        public DialogBuilder setIcon(@DrawableRes int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        @Override
        public DialogBuilder setTitle(@StringRes int textId) {
            builder.setTitle(textId);
            return this;
        }

        @Override
        public AlertDialogCompat show() {
            // Same order as the AppCompat show: create the dialog first, then display it with
            // show2, then return the wrapper.
            AlertDialogCompat dialog = create();
            dialog.show2();
            return dialog;
        }

        @Override
        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public DialogBuilder setMessage(@StringRes int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        @Override
        public DialogBuilder setIconAttribute(@AttrRes int attrId) {
            builder.setIconAttribute(attrId);
            return this;
        }

        @Override
        public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        @Override
        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            // The platform builder gained setOnDismissListener at API 17, and the check skips the
            // call below that, leaving no dismiss listener attached. The factories create this
            // builder only when SDK_INT is at least 21, so the listener is always passed on for
            // those builders.
            if (Build.VERSION.SDK_INT >= 17) {
                builder.setOnDismissListener(onDismissListener);
            }
            return this;
        }

        @Override
        public DialogBuilder setMultiChoiceItems(@ArrayRes int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            builder.setMultiChoiceItems(itemsId, checkedItems, listener);
            return this;
        }

        @Override
        public DialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public DialogBuilder setIcon(Drawable icon) {
            builder.setIcon(icon);
            return this;
        }

        @Override
        public DialogBuilder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

    }

    /**
     * Common builder surface for both backings, mirroring the AlertDialog.Builder setters. Every
     * setter returns a DialogBuilder so calls can be chained, and create or show ends the chain
     * with an AlertDialogCompat.
     */
    public interface DialogBuilder {

        /**
         * On the platform-backed builder this call takes effect only from API 21.
         */
        DialogBuilder setView(int layoutResId);

        DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

        DialogBuilder setView(View view);

        /**
         * Returns a new wrapped dialog without showing it; call show2 on the result to display it.
         */
        AlertDialogCompat create();

        DialogBuilder setCustomTitle(View customTitleView);

        DialogBuilder setMessage(CharSequence message);

        DialogBuilder setCancelable(boolean cancelable);

        DialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener);

        DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener);

        DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener);

        @NonNull
        Context getContext();

        DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

        DialogBuilder setCursor(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn);

        DialogBuilder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener);

        DialogBuilder setItems(@ArrayRes int itemsId, DialogInterface.OnClickListener listener);

        DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener);

        DialogBuilder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, DialogInterface.OnMultiChoiceClickListener listener);

        DialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener);

        DialogBuilder setSingleChoiceItems(@ArrayRes int itemsId, int checkedItem, DialogInterface.OnClickListener listener);

        DialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener);

        DialogBuilder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener);

        DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

        DialogBuilder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener);

        DialogBuilder setIcon(@DrawableRes int iconId);

        DialogBuilder setTitle(@StringRes int textId);

        /**
         * Runs create and then show2 in one call, and returns the displayed dialog.
         */
        AlertDialogCompat show();

        DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

        DialogBuilder setMessage(@StringRes int messageId);

        DialogBuilder setIconAttribute(@AttrRes int attrId);

        DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener);

        /**
         * On the platform-backed builder this call is skipped below API 17.
         */
        DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

        DialogBuilder setMultiChoiceItems(@ArrayRes int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener);

        DialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener);

        DialogBuilder setIcon(Drawable icon);

        DialogBuilder setTitle(CharSequence title);

    }

    /**
     * Wraps an AppCompat AlertDialog made by AppCompatDialogBuilder.create. Every query passes to
     * that dialog unchanged.
     */
    private static class AppCompatDialogWrapper extends AlertDialogCompat {

        /**
         * Set once in the constructor and read by every method here.
         */
        private AlertDialog dialog;

        private AppCompatDialogWrapper(AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void cancel() {
            // The isShowing guard means a second cancel, or one made before show2, leaves the
            // dialog untouched.
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }

        @Override
        public void dismiss() {
            // Uses the same isShowing guard as cancel, so a dismiss on a hidden dialog is skipped.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public Button getButton(int whichButton) {
            // Returns exactly what the AppCompat dialog returns for whichButton.
            return dialog.getButton(whichButton);
        }

        @NonNull
        @Override
        public Context getContext2() {
            return dialog.getContext();
        }

        @Nullable
        @Override
        public View getCurrentFocus() {
            return dialog.getCurrentFocus();
        }

        @NonNull
        @Override
        public LayoutInflater getLayoutInflater() {
            return dialog.getLayoutInflater();
        }

        @Nullable
        @Override
        public ListView getListView() {
            return dialog.getListView();
        }

        @Nullable
        @Override
        public Activity getOwnerActivity() {
            return dialog.getOwnerActivity();
        }

        @Override
        public int getVolumeControlStream() {
            return dialog.getVolumeControlStream();
        }

        @Nullable
        @Override
        public Window getWindow() {
            return dialog.getWindow();
        }

        @Override
        public boolean isShowing() {
            return dialog.isShowing();
        }

        @Override
        public void show2() {
            // Displays the held AppCompat dialog.
            dialog.show();
        }

    }

    /**
     * Wraps a platform android.app.AlertDialog made by FrameworkDialogBuilder.create, with the
     * same forwarding and guards as the AppCompat wrapper.
     */
    private static class FrameworkDialogWrapper extends AlertDialogCompat {

        /**
         * Set once in the constructor and read by every method here.
         */
        private android.app.AlertDialog dialog;

        private FrameworkDialogWrapper(android.app.AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void cancel() {
            // Cancels only while the dialog is showing, so repeated calls after the first have no
            // effect.
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }

        @Override
        public void dismiss() {
            // Dismisses only while the dialog is showing, so a dismiss made before show2 is
            // skipped.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public Button getButton(int whichButton) {
            // Returns exactly what the platform dialog returns for whichButton.
            return dialog.getButton(whichButton);
        }

        @NonNull
        @Override
        public Context getContext2() {
            // Returns the platform dialog's context, not the builder's context.
            return dialog.getContext();
        }

        @Nullable
        @Override
        public View getCurrentFocus() {
            return dialog.getCurrentFocus();
        }

        @NonNull
        @Override
        public LayoutInflater getLayoutInflater() {
            return dialog.getLayoutInflater();
        }

        @Nullable
        @Override
        public ListView getListView() {
            return dialog.getListView();
        }

        @Nullable
        @Override
        public Activity getOwnerActivity() {
            return dialog.getOwnerActivity();
        }

        @Override
        public int getVolumeControlStream() {
            return dialog.getVolumeControlStream();
        }

        @Nullable
        @Override
        public Window getWindow() {
            return dialog.getWindow();
        }

        @Override
        public boolean isShowing() {
            return dialog.isShowing();
        }

        @Override
        public void show2() {
            // Displays the held platform dialog. Both DialogBuilder.show and callers who used
            // create reach this method.
            dialog.show();
        }

    }

}
