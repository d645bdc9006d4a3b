/*
 * Shows a text setting and lets the user edit it in a dialog. bind reads the stored string and
 * shows an add button when it is empty, or the text with an edit button otherwise. Clicks on the
 * row and its parts all open the same dialog, whose text callback stores the new value and whose
 * save button asks the adapter to rebind this row.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.EventLogger;
import dialog.Dialogs;
import res.R;
import app.util.UiHelper;

public class TextViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;
    public Button editButton;
    public Button addButton;

    public TextViewHolder(View itemView) {
        super(itemView);

        this.textView = itemView.findViewById(R.id.text);
        this.editButton = itemView.findViewById(R.id.button_field_edit);
        this.addButton = itemView.findViewById(R.id.button_field_add);

        this.textView.setTypeface(UiHelper.getTertiaryFont());
        this.editButton.setTypeface(UiHelper.getTertiaryFont());
        this.addButton.setTypeface(UiHelper.getTertiaryFont());

        // Starts hidden; bind decides which of the add and edit controls is visible.
        this.addButton.setVisibility(View.GONE);
    }

    public static TextViewHolder create(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_option_text, parent, false);

        TextViewHolder holder = new TextViewHolder(view);
        return holder;
    }

    private void showEditDialog(Option option, OptionAdapter adapter, String text, View v) {
        EventLogger.logOptionClicked(option.getKey());

        // Keys other than the two below keep an empty title and hint.
        String title = "";
        String hint = "";

        if (option.getKey().equals("yourname_text_v3")) {
            title = "Add your name";
            hint = "Type your text here";
        } else if (option.getKey().equals("emoji_items_v3")) {
            title = "Add emoji";
            hint = "Type your text here";
        }

        // The current text goes in as the dialog's starting value.
        Dialogs.showTextInputDialog(adapter.getContext(), title, hint, "SAVE", v2 -> onSaveClicked(adapter, v2), "DISCARD", null, (String newSettingValue) -> saveValue(adapter, option, newSettingValue), text);

    }

    private void setClickListeners(View.OnClickListener listener) {
        this.itemView.setOnClickListener(listener);
        this.addButton.setOnClickListener(listener);
        this.editButton.setOnClickListener(listener);
        this.textView.setOnClickListener(listener);
    }

    public void bind(OptionAdapter adapter) {
        // Get the data model based on position
        Option option = adapter.getOption(getAdapterPosition());
        Object value = adapter.settings.getValue(option.getKey());
        // A missing or non-String value counts as empty, which selects the add-button layout
        // below.
        String valueString = (value != null && value instanceof String) ? (String) value : "";

        // valueString is captured now, so the dialog opens with the text as of this bind; a save
        // triggers a rebind that captures the new text.
        setClickListeners(v -> showEditDialog(option, adapter, valueString, v));

        this.textView.setText(valueString);

        if ("".equals(valueString)) {
            addButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }

        if (option.getKey().equals("yourname_text_v3")) {
            // Other keys leave the add button's text as it is.
            addButton.setText("ADD YOUR NAME");
        } else if (option.getKey().equals("emoji_items_v3")) {
            addButton.setText("ADD EMOJI");
        }
    }

    private void onSaveClicked(OptionAdapter adapter, View v) {
        // Rebinding the row rereads the stored string, which updates both the visibility and the
        // text.
        adapter.notifyItemChanged(getAdapterPosition());
    }

    private static void saveValue(OptionAdapter adapter, Option option, String newSettingValue) {
        // Stores the value only; the redraw comes from onSaveClicked.
        adapter.settings.setValue(option.getKey(), newSettingValue);
    }

}
