/*
 * Builds and shows AlertDialogs in one call: show for a message with one or two buttons,
 * showTextInputDialog for a single EditText whose text reaches the caller when the positive button
 * is tapped. Both return the dialog already shown.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.function.Consumer;

public abstract class Dialogs {

    /**
     * A message dialog; a null negative label leaves out that button.
     */
    public static AlertDialog show(Context context, String title, String message, String positive, DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, onPositive);
        if (negative != null) {
            builder.setNegativeButton(negative, onNegative);
        }
        return builder.show();
    }

    /**
     * A dialog with one text field. The positive button hands the text to onText, then runs
     * onPositive with the field; the negative button runs onNegative.
     */
    public static AlertDialog showTextInputDialog(Context context, String title, String hint, String positive, View.OnClickListener onPositive, String negative, View.OnClickListener onNegative, Consumer<String> onText, String initialText) {
        // The EditText is the dialog's whole view and is captured by the lambdas, so its text is
        // read at tap time, not when the dialog is built.
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setText(initialText);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(positive, (dialog, which) -> {
                    // onText must not be null, and it runs before onPositive, so onPositive sees
                    // the text already handed on.
                    onText.accept(input.getText().toString());
                    if (onPositive != null) {
                        // The View listeners receive the EditText as their view, not the tapped
                        // button.
                        onPositive.onClick(input);
                    }
                })
                .setNegativeButton(negative, (dialog, which) -> {
                    if (onNegative != null) {
                        onNegative.onClick(input);
                    }
                })
                .show();
    }
}
