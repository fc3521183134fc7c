/*
 * Lets purchase screens switch screens through their host's set_fragment, which requires the host
 * to be ActivityPurchase.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public void open_fragment(int TYPE,Bundle b)
    {
        ((ActivityPurchase)getActivity()).set_fragment(TYPE,b);
    }
}
