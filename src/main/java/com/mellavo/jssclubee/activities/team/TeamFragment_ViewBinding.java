/*
 * Binds TeamFragment's annotated view fields by looking up each id in the given root view and
 * casting it to the field's type, then clears them all in unbind. Construction needs the inflated
 * layout and must run on the UI thread. unbind may run only once, because the first call nulls
 * target and a second call then throws.
 */
package com.mellavo.jssclubee.activities.team;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellavo.jssclubee.R;

public class TeamFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between binding and unbind; a null value marks the bindings as
   * cleared.
   */
  private TeamFragment target;

  @UiThread
  public TeamFragment_ViewBinding(TeamFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or the wrong view type makes the Utils call throw,
    // with the quoted field description in its message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.teamMemberLayout = Utils.findRequiredView(source, R.id.teamMemberLayout, "field 'teamMemberLayout'");
    target.teamInviteLayout = Utils.findRequiredView(source, R.id.teamInviteLayout, "field 'teamInviteLayout'");
    target.teamRewardLayout = Utils.findRequiredView(source, R.id.teamRewardLayout, "field 'teamRewardLayout'");
    target.teamProblemLayout = Utils.findRequiredView(source, R.id.teamProblemLayout, "field 'teamProblemLayout'");
    target.showTitleTxt = Utils.findRequiredViewAsType(source, R.id.showTitleTxt, "field 'showTitleTxt'", TextView.class);
    target.team_nameTxt = Utils.findRequiredViewAsType(source, R.id.team_nameTxt, "field 'team_nameTxt'", TextView.class);
    target.team_aimTxt = Utils.findRequiredViewAsType(source, R.id.team_aimTxt, "field 'team_aimTxt'", TextView.class);
    // Field and id names differ from here on: teamEffectedTxt reads team_effected_premiumTxt,
    // likewise for the next three views and for the rank_title ids below.
    target.teamEffectedTxt = Utils.findRequiredViewAsType(source, R.id.team_effected_premiumTxt, "field 'teamEffectedTxt'", TextView.class);
    target.teamEffectingTxt = Utils.findRequiredViewAsType(source, R.id.team_effecting_premiumTxt, "field 'teamEffectingTxt'", TextView.class);
    target.selfEffectedTxt = Utils.findRequiredViewAsType(source, R.id.self_effected_premiumTxt, "field 'selfEffectedTxt'", TextView.class);
    target.selfEffectingTxt = Utils.findRequiredViewAsType(source, R.id.self_effecting_premiumTxt, "field 'selfEffectingTxt'", TextView.class);
    target.teamMemberTxt = Utils.findRequiredViewAsType(source, R.id.teamMemberTxt, "field 'teamMemberTxt'", TextView.class);
    target.team_logoImg = Utils.findRequiredViewAsType(source, R.id.team_logoImg, "field 'team_logoImg'", ImageView.class);
    target.team_edit = Utils.findRequiredViewAsType(source, R.id.team_edit, "field 'team_edit'", ImageView.class);
    target.rankingList0 = Utils.findRequiredViewAsType(source, R.id.rankingList0, "field 'rankingList0'", ListView.class);
    target.rankingList1 = Utils.findRequiredViewAsType(source, R.id.rankingList1, "field 'rankingList1'", ListView.class);
    target.rankingList2 = Utils.findRequiredViewAsType(source, R.id.rankingList2, "field 'rankingList2'", ListView.class);
    target.rankingList3 = Utils.findRequiredViewAsType(source, R.id.rankingList3, "field 'rankingList3'", ListView.class);
    target.rankingList4 = Utils.findRequiredViewAsType(source, R.id.rankingList4, "field 'rankingList4'", ListView.class);
    target.ranktitle0 = Utils.findRequiredViewAsType(source, R.id.rank_title0, "field 'ranktitle0'", TextView.class);
    target.ranktitle1 = Utils.findRequiredViewAsType(source, R.id.rank_title1, "field 'ranktitle1'", TextView.class);
    target.ranktitle2 = Utils.findRequiredViewAsType(source, R.id.rank_title2, "field 'ranktitle2'", TextView.class);
    target.ranktitle3 = Utils.findRequiredViewAsType(source, R.id.rank_title3, "field 'ranktitle3'", TextView.class);
    target.ranktitle4 = Utils.findRequiredViewAsType(source, R.id.rank_title4, "field 'ranktitle4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamFragment target = this.target;
    // Fails fast when unbind is called again on an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call stops at the check above.
    this.target = null;

    // Nulls every bound field so the fragment no longer holds references to the views; @CallSuper
    // requires subclasses that override unbind to call this.
    target.toolbar = null;
    target.teamMemberLayout = null;
    target.teamInviteLayout = null;
    target.teamRewardLayout = null;
    target.teamProblemLayout = null;
    target.showTitleTxt = null;
    target.team_nameTxt = null;
    target.team_aimTxt = null;
    target.teamEffectedTxt = null;
    target.teamEffectingTxt = null;
    target.selfEffectedTxt = null;
    target.selfEffectingTxt = null;
    target.teamMemberTxt = null;
    target.team_logoImg = null;
    target.team_edit = null;
    target.rankingList0 = null;
    target.rankingList1 = null;
    target.rankingList2 = null;
    target.rankingList3 = null;
    target.rankingList4 = null;
    target.ranktitle0 = null;
    target.ranktitle1 = null;
    target.ranktitle2 = null;
    target.ranktitle3 = null;
    target.ranktitle4 = null;
  }
}
