/*
 * A BaniView that also plays a looping audio track from raw resources while on screen. The track
 * starts in onCreate, pauses in onPause, resumes in onResume, and is stopped and released in
 * onDestroy.
 */
package org.pelbemex.sundargutka;

import android.media.MediaPlayer;
import android.os.Bundle;

public class MoolMantar extends BaniView {

    MediaPlayer moolmantar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        moolmantar = MediaPlayer.create(this, R.raw.moolmantar);

        moolmantar.setLooping(true);

        moolmantar.start();
    }

    @Override
    protected void onPause() {

        if (moolmantar.isPlaying()) {
            moolmantar.pause();
        }

        super.onPause();

    }

    @Override
    protected void onResume() {

        // onResume also runs right after onCreate, when playback has already begun, so start is
        // called only when the player is not playing.
        if (!moolmantar.isPlaying()) {
            moolmantar.start();
        }

        super.onResume();

    }

    @Override
    protected void onDestroy() {

        if (moolmantar != null) {
            moolmantar.stop();
            moolmantar.release();

            // Cleared after release so the released player is not touched again.
            moolmantar = null;
        }
        super.onDestroy();

    }

}
