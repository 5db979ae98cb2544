/*
 * Collects the request parameters for a signed HTTP API call into a map. The builder seeds fixed
 * fields and a timestamp, and the optional setters add query, sort, paging, price and filter
 * entries. build() then signs the whole map with ParamUtils.signTopRequest and stores the result
 * under "sign". Every setter must run before build(), because the signature covers only the
 * entries present at that moment, and build() hands back the builder's own map rather than a copy.
 */
package com.veldedex.dog.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AlibcUrl {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Map<String, String> params;

        public Builder() {
            params = new HashMap<>();
            // The timestamp is taken once, when the builder is created, and formatted in the
            // device's default time zone, so a builder kept for a while sends that older time.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            params.put("app_key", "YOUR_APP_KEY");
            params.put("timestamp", df.format(new Date()));
            params.put("format", "json");
            params.put("v", "2.0");
            params.put("sign_method", "hmac");
            params.put("adzone_id", "YOUR_ADZONE_ID");
        }

        @NonNull
        public Builder setMethod(@NonNull String method) {
            params.put("method", method);
            return this;
        }

        @NonNull
        public Builder setQuery(@NonNull String query) {
            params.put("q", query);
            return this;
        }

        @NonNull
        public Builder setSort(String sort) {
            params.put("sort", sort);
            return this;
        }

        @NonNull
        public Builder setFields(@Nullable String fields) {
            if (TextUtils.isEmpty(fields)) {
                // Null or empty input falls back to this default field list, so a fields entry is
                // always present once this setter has been called.
                fields = "num_iid,title,pict_url,small_images,reserve_price,zk_final_price,user_type,provcity,item_url,seller_id,volume,nick";
            }
            params.put("fields", fields);
            return this;
        }


        @NonNull
        public Builder setPageNum(int num) {
            params.put("page_no", String.valueOf(num));
            // Page size is fixed at 20 whatever page number is passed.
            params.put("page_size", "20");
            return this;
        }


        @NonNull
        public Builder setPrice(int min, int max) {
            params.put("start_price", String.valueOf(min));
            params.put("end_price", String.valueOf(max));
            return this;
        }

        public Builder needFreeShipment(boolean needFreeShipment) {
            params.put("need_free_shipment", String.valueOf(needFreeShipment));
            return this;
        }

        @NonNull
        public Builder hasCoupon(boolean couponOnly) {
            params.put("has_coupon", String.valueOf(couponOnly));
            return this;
        }

        @NonNull
        public Map<String, String> build() {
            try {
                // If signing throws IOException, the stack trace is printed and null is returned
                // instead of the map.
                params.put("sign", ParamUtils.signTopRequest(params, "YOUR_APP_SECRET", "hmac"));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
           return params;
        }

    }
}
