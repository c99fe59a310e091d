/*
 * Wraps the shared button-sheet dialog in a DialogFragment, so the fragment manager owns when it
 * is shown and dismissed. The Builder collects the titles, the outside-touch setting and the
 * listener. show() then creates the fragment, hands it the builder and shows it under the tag
 * "ActionSheet". onCreateDialog builds the real dialog from those settings. A tap on a non-cancel
 * button clears the isCancel flag, and onDismiss later reports that flag to the listener.
 */
package cn.ellazo.torrenix.cstore.module.achievement.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.ellazo.torrenix.cstore.view.GJActionSheet;

/**
 * Fragment form of the bottom button sheet, shown through a FragmentManager. Its listener hears
 * which button was tapped and, on every dismiss, whether the sheet was cancelled (cancel button
 * or a tap outside) rather than answered.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onOtherButtonClick(ActionSheet actionSheet, int index);

        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }

    private Builder builder;
    /**
     * Starts true, so a dismiss without a button tap counts as a cancel. Only the other-button
     * callback sets it to false, and nothing sets it back.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // builder is set only by Builder.show(), so a sheet that the fragment manager restores on
        // its own has none.
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            // A plain dialog is still returned because this method is declared non-null. The
            // fragment has already asked to be dismissed.
            return super.onCreateDialog(savedInstanceState);
        }
        return GJActionSheet.createBuilder(requireContext())
                .setCancelButtonTitle(builder.cancelButtonTitle)
                .setOtherButtonTitles(builder.otherButtonTitles)
                .setCancelableOnTouchOutside(builder.cancelableOnTouchOutside)
                .setListener(index -> {
                    // Cleared before the listener runs, so whenever onDismiss follows it reports
                    // an answer rather than a cancel.
                    isCancel = false;
                    if (builder.listener != null) {
                        builder.listener.onOtherButtonClick(ActionSheet.this, index);
                    }
                })
                .build();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A restored sheet without a builder reports nothing on dismiss.
        if (builder != null && builder.listener != null) {
            builder.listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        /**
         * Default cancel label, kept unless setCancelButtonTitle replaces it.
         */
        private String cancelButtonTitle = "取消";
        /**
         * Empty rather than null by default, so the dialog builder always receives an array even
         * when no titles are set.
         */
        private String[] otherButtonTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        /**
         * The context is not kept; the dialog later takes its context from the fragment through
         * requireContext().
         */
        public Builder(Context context, FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            // The builder is handed over before show(), so it is in place when onCreateDialog
            // runs.
            sheet.builder = this;
            sheet.show(fragmentManager, "ActionSheet");
            return sheet;
        }
    }
}
