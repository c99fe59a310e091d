/*
 * build makes a vertical row: a title line, with an optional "?" tip, over the input for the
 * cell's cellType. Selection types get option texts, picture types get thumbnails and an add
 * button, and any other type gets a text input. The inputs write back into the GroupBean they were
 * built from. Broadcasts through ListenerManager carry parentPos and childPos so the receiver can
 * tell which cell changed. Picture taps go to the PictureClick callback, which does the picking
 * and uploading.
 */
package cn.ellazo.torrenix.cstore.module.chronic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.util.ListenerManager;
import cn.ellazo.torrenix.cstore.module.main.bean.UploadFeedImg;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view of one form cell by its cellType: text cells edit cellContent, selections mark
 * their options, picture cells ask for pictures and keep the uploaded URLs in cellContent. Changes
 * reach the screens through ListenerManager. Each input carries its identifierfield as content
 * description.
 */
final class FormCells {
    /**
     * Cap for multiGraph cells whose maxCount is zero or negative.
     */
    static final int DEFAULT_MAX_PICTURES = 9;

    /**
     * index is the tapped picture's position, or for the add button the slot to fill; maxCount is
     * the cap the cell allows.
     */
    interface PictureClick {
        void onPicture(FormModel.BodyBean.GroupBean cell, int parentPos, int index, int maxCount);
    }

    private FormCells() {
    }

    static View build(Context context, final FormModel.BodyBean.GroupBean cell, final int parentPos,
                      final int childPos, final PictureClick pictures, View.OnClickListener tipClick) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        // A required cell with title "体重" and unit "kg" shows "*体重(kg)"; a null title shows as
        // empty and an empty unit adds no brackets.
        title.setText((cell.cellRequired ? "*" : "") + (cell.cellTitle == null ? "" : cell.cellTitle)
                + (TextUtils.isEmpty(cell.cellUnit) ? "" : "(" + cell.cellUnit + ")"));
        title.setTextColor(Color.parseColor("#333333"));
        titleRow.addView(title);
        // The tip shows only when the cell has a comment and the caller passed a handler.
        if (!TextUtils.isEmpty(cell.comment) && tipClick != null) {
            TextView tip = new TextView(context);
            tip.setText(" ?");
            tip.setOnClickListener(tipClick);
            titleRow.addView(tip);
        }
        row.addView(titleRow);
        // A null cellType falls to the text input.
        String type = cell.cellType == null ? "" : cell.cellType;
        switch (type) {
            case "cellTypeSelection":
            case "cellTypeMultipleSelection":
                // Both selection types share one builder; only the multiple flag differs.
                row.addView(options(context, cell, parentPos, childPos, type.equals("cellTypeMultipleSelection")));
                break;
            case "cellTypePicture":
            case "multiGraph":
                row.addView(pictures(context, cell, parentPos, pictures));
                break;
            default:
                // Every other type, including cellTypeLongText, becomes a text input.
                row.addView(text(context, cell, parentPos, childPos));
                break;
        }
        return row;
    }

    private static View text(Context context, final FormModel.BodyBean.GroupBean cell, final int parentPos, final int childPos) {
        final EditText input = new EditText(context);
        input.setContentDescription(cell.identifierfield);
        input.setHint(cell.cellPlaceholder == null ? "请输入" : cell.cellPlaceholder);
        input.setText(cell.cellContent == null ? "" : cell.cellContent);
        // Only an explicit false disables the input; a null editable leaves it enabled.
        input.setEnabled(!Boolean.FALSE.equals(cell.editable));
        if ("cellTypeLongText".equals(cell.cellType)) input.setMinLines(3);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cell's content follows every keystroke, while the broadcast below happens
                // only on focus loss.
                cell.cellContent = s.toString();
            }
        });
        // The screens hear of the text when the input is left, so a rebind does not cut typing.
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                ListenerManager.getInstance().sendBroadCast(parentPos, childPos, input.getText().toString());
            }
        });
        return input;
    }

    private static View options(Context context, final FormModel.BodyBean.GroupBean cell, final int parentPos,
                                final int childPos, final boolean multiple) {
        LinearLayout box = new LinearLayout(context);
        box.setContentDescription(cell.identifierfield);
        // Without options the box stays empty and nothing can be selected.
        if (cell.cellOptions == null) return box;
        for (final FormModel.BodyBean.GroupBean.CellOptionsBean option : cell.cellOptions) {
            final TextView item = new TextView(context);
            item.setText(option.name);
            item.setPadding(16, 8, 16, 8);
            item.setSelected(option.selected);
            item.setTextColor(option.selected ? Color.parseColor("#E60036") : Color.parseColor("#666666"));
            item.setOnClickListener(v -> {
                // Checked at tap time, so a cell marked not editable keeps its selection.
                if (Boolean.FALSE.equals(cell.editable)) return;
                for (FormModel.BodyBean.GroupBean.CellOptionsBean other : cell.cellOptions) {
                    // Single choice: the tapped option becomes selected and all others are
                    // cleared. Multiple choice: the tapped option toggles and the others keep
                    // their state.
                    if (other == option) other.selected = !multiple || !other.selected;
                    else if (!multiple) other.selected = false;
                }
                // Selected ids are joined in option order: ids "a" and "c" selected give "a;c",
                // and none selected gives an empty string.
                List<String> ids = new ArrayList<>();
                for (FormModel.BodyBean.GroupBean.CellOptionsBean o : cell.cellOptions) {
                    if (o.selected) ids.add(o.id);
                }
                ListenerManager.getInstance().sendBroadCast(parentPos, childPos, TextUtils.join(";", ids),
                        cell.cellOptions, TextUtils.join(";", ids));
            });
            box.addView(item);
        }
        return box;
    }

    private static View pictures(Context context, final FormModel.BodyBean.GroupBean cell, final int parentPos,
                                 final PictureClick click) {
        LinearLayout box = new LinearLayout(context);
        box.setContentDescription(cell.identifierfield);
        // A multiGraph cell allows maxCount pictures, or 9 when maxCount is not positive. Any
        // other picture cell allows 1.
        final int max = "multiGraph".equals(cell.cellType) ? (cell.maxCount > 0 ? cell.maxCount : DEFAULT_MAX_PICTURES) : 1;
        List<UploadFeedImg> shown = new ArrayList<>();
        // multiGraph cells read their list of pictures; other picture cells read their single
        // picture.
        if ("multiGraph".equals(cell.cellType)) {
            if (cell.feedImgs != null) shown.addAll(cell.feedImgs);
        } else if (cell.feedImg != null) {
            shown.add(cell.feedImg);
        }
        // Saved URLs are used only when the cell has no pictures in memory, so new picks are not
        // overwritten.
        if (shown.isEmpty() && !TextUtils.isEmpty(cell.cellContent)) {
            // Pictures saved before come back as the URLs of the cell's content.
            for (String url : cell.cellContent.split(",")) {
                UploadFeedImg saved = new UploadFeedImg();
                saved.setUploadurl(url);
                saved.setUpload(true);
                saved.setNet(true);
                shown.add(saved);
            }
            // The rebuilt pictures are stored back on the cell, so the next build finds them in
            // memory and skips this parse.
            if ("multiGraph".equals(cell.cellType)) cell.feedImgs = new ArrayList<>(shown);
            else cell.feedImg = shown.get(0);
        }
        // The save code posts cellContent: the URLs of the uploaded pictures.
        List<String> urls = new ArrayList<>();
        for (UploadFeedImg img : shown) {
            if (img.isUpload()) urls.add(img.getUploadurl());
        }
        // cellContent is rebuilt from uploaded pictures only: three shown with the second still
        // uploading gives "u1,u3". Pictures still uploading or failed are left out of what is
        // posted.
        cell.cellContent = TextUtils.join(",", urls);
        for (int i = 0; i < shown.size(); i++) {
            UploadFeedImg img = shown.get(i);
            TextView thumb = new TextView(context);
            // The state is checked in this order: uploading shows "上传中", uploaded or network shows
            // "图片" plus its 1-based number, and anything else shows "上传失败".
            thumb.setText(img.isUploading() ? "上传中" : img.isUpload() || img.isNet() ? "图片" + (i + 1) : "上传失败");
            thumb.setPadding(16, 8, 16, 8);
            final int index = i;
            thumb.setOnClickListener(v -> {
                if (click != null) click.onPicture(cell, parentPos, index, max);
            });
            box.addView(thumb);
        }
        // A multiGraph cell shows the add button only below its cap. A single-picture cell always
        // shows it, so its picture can be replaced.
        if (shown.size() < max || "cellTypePicture".equals(cell.cellType)) {
            TextView add = new TextView(context);
            add.setText("+添加图片");
            add.setPadding(16, 8, 16, 8);
            // A single-picture cell always targets slot 0; a multiGraph cell targets the next free
            // slot, so 2 shown pictures give index 2.
            final int index = "cellTypePicture".equals(cell.cellType) ? 0 : shown.size();
            add.setOnClickListener(v -> {
                if (click != null) click.onPicture(cell, parentPos, index, max);
            });
            box.addView(add);
        }
        return box;
    }
}
