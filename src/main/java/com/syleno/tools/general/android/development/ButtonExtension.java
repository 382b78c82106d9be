/*
 * Lets each handler supply its click behavior through createOnClickListener and remember the
 * button it was attached to, which setButtonPosition then moves.
 */
package com.syleno.tools.general.android.development;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Base of the button handlers: keeps the button that AndroidExt added for the handler. A handler
 * made by autoLaunchRate or autoLaunchDownload holds no button.
 */
public abstract class ButtonExtension {
    private Button m_button = null;

    public abstract View.OnClickListener createOnClickListener();

    public void setButton(Button p_button){
        m_button = p_button;
    }

    public Button getButton(){
        return m_button;
    }

    /**
     * Moves the button to p_x, p_y pixels from the top left of the content frame.
     */
    public void setButtonPosition(int p_x, int p_y){
        if (m_button == null) return;
        // The cast needs the button to sit in a FrameLayout such as the content frame, or it
        // throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_button.getLayoutParams();
        // Replaces any earlier gravity, such as BOTTOM, so both margins count from the top left.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = p_x;
        lp.topMargin = p_y;
        m_button.setLayoutParams(lp);
    }
}
