/*
 * Callback that hands over the relation layout the user picked.
 */
package com.melrenex.parent.listener;

import com.melrenex.parent.widget.CommonBabyRelationLayout;

public interface SelectedRelationListener {
    public void selectedRelation(CommonBabyRelationLayout relation);
}
