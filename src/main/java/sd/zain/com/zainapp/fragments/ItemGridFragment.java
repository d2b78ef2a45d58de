package sd.zain.com.zainapp.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the home grid fragment; HomeGridViewFragment builds the grid itself.
 */
public class ItemGridFragment extends Fragment {
}
