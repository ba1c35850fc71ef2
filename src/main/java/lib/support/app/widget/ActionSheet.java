/*
 * A DialogFragment whose dialog is built in code: onCreateDialog turns the items copied in by
 * Builder into full-width text rows in a vertical LinearLayout, inside a white, untitled window
 * pinned to the bottom. Each row's click runs its optional listener and then dismisses the
 * fragment, so the listener always runs before the sheet closes.
 */
package lib.support.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices shown at the bottom of the screen. Tapping one runs its listener and closes
 * the sheet.
 */
public class ActionSheet extends DialogFragment {
    /**
     * Filled only by Builder.build, in the order the items were added.
     */
    private final List<Item> items = new ArrayList<>();

    /** Shows the sheet. */
    public void show(FragmentManager manager) {
        show(manager, "ActionSheet");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes in dp are converted to pixels: at density 2.0 a row is at least 112 px high with
        // 32 px of side padding.
        int rowHeight = (int) (56 * density);
        int padding = (int) (16 * density);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        TypedValue pressed = new TypedValue();
        // Resolving selectableItemBackground gives the theme's pressed-feedback drawable, used as
        // each row's background.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, pressed, true);
        for (Item item : items) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER);
            // A minimum rather than a fixed height, so a long title can wrap and make its row
            // taller.
            row.setMinHeight(rowHeight);
            row.setPadding(padding, 0, padding, 0);
            row.setBackgroundResource(pressed.resourceId);
            row.setOnClickListener(v -> {
                if (item.listener != null) {
                    item.listener.onClick(v);
                }
                // Runs after the listener in every case, including when the listener is null.
                dismiss();
            });
            list.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        Dialog dialog = new Dialog(context);
        // Must be requested before setContentView, which is why it comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Set after the content view so the window spans the full screen width instead of the
        // dialog's default width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /** Collects the sheet's items in order. */
    public static class Builder {
        private final List<Item> items = new ArrayList<>();

        /** Adds a row; listener may be null for a row that only closes the sheet. */
        public Builder addItem(String title, View.OnClickListener listener) {
            items.add(new Item(title, listener));
            return this;
        }

        public ActionSheet build() {
            ActionSheet sheet = new ActionSheet();
            // The items are copied, so later addItem calls on this Builder do not change a sheet
            // that is already built.
            sheet.items.addAll(items);
            return sheet;
        }
    }

    private static final class Item {
        final String title;
        final View.OnClickListener listener;

        Item(String title, View.OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }
}
