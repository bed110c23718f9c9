package com.adobe.creativesdk.aviary.internal.headless.actionlist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actions and action lists in the JSON form that the engine reads: {"actionlist":[ action, ... ]}.
 */
public final class MoaActionListParser {

    private MoaActionListParser() {}

    /**
     * Returns a list of the one action, or null when there is no action to put in it.
     */
    public static MoaActionList newActionList( MoaAction action ) {
        if ( null == action ) {
            return null;
        }
        MoaActionList list = new MoaActionList();
        list.actions.put( action.json );
        return list;
    }

    /**
     * One engine action, held as its JSON object.
     */
    public static final class MoaAction {

        final JSONObject json;

        public MoaAction( JSONObject json ) {
            this.json = json;
        }
    }

    public static final class MoaActionList {

        final JSONArray actions = new JSONArray();

        /**
         * The action-list JSON that the engine reads.
         */
        @Override
        public String toString() {
            try {
                return new JSONObject().put( "actionlist", actions ).toString();
            } catch ( JSONException e ) {
                throw new IllegalStateException( e );
            }
        }
    }
}
