/*
 * Holds the consent switch cell and keeps it in step with the stored gdprConsentOn preference:
 * create inflates the row, and bind first shows the stored value, then writes each later toggle
 * back.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import res.R;
import app.util.AppPreference;

/*
 * The GDPR consent switch of the privacy category.
 */

public class ConsentViewHolder extends RecyclerView.ViewHolder {

    public CompoundButton consentSwitch;

    public ConsentViewHolder(View itemView) {
        super(itemView);

        this.consentSwitch = (CompoundButton) itemView.findViewById(R.id.consent_switch);
    }

    public static ConsentViewHolder create(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_option_consent, parent, false);

        ConsentViewHolder holder = new ConsentViewHolder(view);
        return holder;
    }

    /**
     * Shows the stored consent and stores every change of the switch.
     */
    public void bind(Context context) {
        // The listener is cleared first so that setChecked below, which can fire it, neither
        // writes the shown value back nor calls a listener left from an earlier binding of this
        // recycled holder.
        consentSwitch.setOnCheckedChangeListener(null);
        // The stored value must be a non-null Boolean; unboxing null here would throw.
        consentSwitch.setChecked((Boolean) AppPreference.gdprConsentOn.getValue());
        consentSwitch.setOnCheckedChangeListener((button, checked) -> AppPreference.gdprConsentOn.setValue(checked));
    }
}
