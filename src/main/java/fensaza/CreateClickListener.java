package fensaza;

import android.content.Intent;
import android.view.View;

import com.brilavia.activity.AddPackPersonalStickers;
import com.brilavia.fragment.CreateFragment;

/**
 * Create: opens the new-pack screen; its pack comes back under request code 102.
 */
public class CreateClickListener implements View.OnClickListener {
    private final CreateFragment fragment;

    public CreateClickListener(CreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), AddPackPersonalStickers.class), 102);
    }
}
