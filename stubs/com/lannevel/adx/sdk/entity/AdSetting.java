// Replacement of the maker's ADX SDK, which no registry serves: a small working version of what the project calls.
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ADX settings, as the ADX server sends them: data, its slots (as), each slot's waterfall (wf)
 * with its sources (so) and bidding sources (bso).
 */
public class AdSetting {

    private final Data data;

    private AdSetting(Data data) {
        this.data = data;
    }

    public static AdSetting parse(String json) throws JSONException {
        return new AdSetting(new Data(new JSONObject(json).getJSONObject("data")));
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * The app-wide settings: app ids, switches, sizes, timings, slot roles and backup lists.
         */
        public final JSONObject json;
        private final List<As> as = new ArrayList<>();

        Data(JSONObject json) throws JSONException {
            this.json = json;
            JSONArray slots = json.optJSONArray("as");
            for (int i = 0; slots != null && i < slots.length(); i++) {
                as.add(new As(slots.getJSONObject(i)));
            }
        }

        public List<As> getAs() {
            return as;
        }

        public static class As {

            private final long id;
            private final boolean fullScene;
            private final Wf wf;

            As(JSONObject json) throws JSONException {
                id = json.getLong("id");
                fullScene = json.optBoolean("full_scene");
                wf = new Wf(json.optJSONObject("wf") != null ? json.getJSONObject("wf") : new JSONObject());
            }

            public long getId() {
                return id;
            }

            public boolean isFullScene() {
                return fullScene;
            }

            public Wf getWf() {
                return wf;
            }

            public static class Wf {

                private final boolean bf;
                private final List<So> so = new ArrayList<>();
                private final List<Bso> bso = new ArrayList<>();

                Wf(JSONObject json) throws JSONException {
                    bf = json.optBoolean("bf");
                    JSONArray sources = json.optJSONArray("so");
                    for (int i = 0; sources != null && i < sources.length(); i++) {
                        so.add(new So(sources.getJSONObject(i)));
                    }
                    JSONArray bidding = json.optJSONArray("bso");
                    for (int i = 0; bidding != null && i < bidding.length(); i++) {
                        bso.add(new Bso(bidding.getJSONObject(i)));
                    }
                }

                /**
                 * Whether the waterfall is bidding first: a cached ad of one of its units stands in for
                 * loading it again.
                 */
                public boolean isBf() {
                    return bf;
                }

                public List<So> getSo() {
                    return so;
                }

                public List<Bso> getBso() {
                    return bso;
                }

                /**
                 * A waterfall source: platform (id), unit (si), placement (pi), position, valid time,
                 * cpm and rpm in yuan, video ad type (vat: fs, frw, srw, drw; empty for reward) and slot
                 * type (st).
                 */
                public static class So {
                    protected String id;
                    protected String si;
                    protected String pi;
                    protected int pos;
                    protected String vt;
                    protected String cpm;
                    protected String rpm;
                    protected String vat;
                    protected int st;

                    protected So() {
                    }

                    So(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        pi = json.optString("pi");
                        pos = json.optInt("pos");
                        vt = json.optString("vt");
                        cpm = json.optString("cpm", "0");
                        rpm = json.optString("rpm", "0");
                        vat = json.optString("vat");
                        st = json.optInt("st");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public String getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public int getSt() {
                        return st;
                    }
                }

                /**
                 * A bidding source.
                 */
                public static class Bso extends So {
                    Bso(JSONObject json) {
                        super(json);
                    }
                }
            }
        }
    }
}
