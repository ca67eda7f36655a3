/*
 * Holds the SDK setup: a context, an app id, optional consent JSON and a build type. The Builder
 * needs the context and app id, and the other two can be set in any order before build. Consent
 * and buildType stay mutable after the configuration is built.
 */
package ai.bellalin.sdk

import ai.bellalin.common.sdk.BaseBellalinInit.BellalinBuildType

import android.content.Context

import org.json.JSONObject

class BellalinSdkConfiguration private constructor(
    val context: Context,
    val appId: String,
    var consent: JSONObject? = null,
    var buildType: BellalinBuildType
) {

    class Builder(private val mContext: Context, private val mAppId: String) {
        private var consent: JSONObject? = null
        /**
         * If setBuildType is never called, ROW is used.
         */
        private var buildType: BellalinBuildType = BellalinBuildType.ROW

        fun setConsent(consent: JSONObject?) = apply {
            this.consent = consent
        }

        fun setBuildType(buildType: BellalinBuildType) = apply {
            this.buildType = buildType
        }

        fun build(): BellalinSdkConfiguration {
            // The app id is trimmed here, so " abc " is stored as "abc"; consent stays null unless
            // setConsent was called.
            return BellalinSdkConfiguration(
                mContext,
                mAppId.trim(),
                consent,
                buildType
            )
        }
    }
}
