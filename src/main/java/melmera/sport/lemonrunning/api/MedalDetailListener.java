/*
 * Receives one medal detail reply, keeps its data in the loader's list only when the error code is
 * 0, and then has the loader post the following index.
 */
package melmera.sport.lemonrunning.api;

import com.android.volley.Response;

import melmera.sport.lemonrunning.model.MedalDetailBeen;

class MedalDetailListener implements Response.Listener<MedalDetailBeen> {

    final MedalLoader loader;
    final int index;

    MedalDetailListener(MedalLoader loader, int index) {
        this.loader = loader;
        this.index = index;
    }


    @Override
    public void onResponse(MedalDetailBeen response) {
        // A non-zero code still advances the sequence, so that medal is simply missing from the
        // list.
        if (response.error_code == 0) {
            loader.medals.add(response.data);
        }
        loader.postIndex(index + 1);
    }
}
