/*
 * Keeps the user's ordering of configurable home sections, stored in Settings as a comma-delimited
 * string of section type keys. Construction first reads the section type keys and labels from
 * resources, then parses the stored ranking into userRanking. Callers replace the ranking from
 * guided actions or from display labels, persist it with saveUserRanking, and expand it into a
 * finer-grained section type list with convertUserRankingToSectionTypeOrder.
 */
package com.yahoo.otterdroid.repository

import android.content.Context

import androidx.leanback.widget.GuidedAction

import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.Settings

import javax.inject.Inject
import javax.inject.Singleton

/**
 * This repository is responsible for managing user preferences for section type ordering on the home fragment
 */
@Singleton
class SectionTypeRankingRepository @Inject constructor(
        val context: Context,
        val settings: Settings
) {
    companion object {
        private const val TAG = "SectionTypeRankingRepo"

        /**
         * Creates a string that represents the default section type ranking from top to bottom
         *
         * @param context A valid context
         *
         * @return A string representation of the ranking in which "," is used as a delimiter of each ranking.
         *         The first section type is the top section and so on.
         *
         *         Example:
         *             "headlines,sports,celebrities"
         */
        fun createDefaultUserSectionRanking(context: Context): String {
            val userConfigurableSectionTypes = context.resources.getStringArray(
                    R.array.user_configurable_section_types)
            // An empty resource array gives an empty ranking string rather than a lone delimiter.
            if (userConfigurableSectionTypes.isNullOrEmpty()) {
                return ""
            }

            var rawUserSectionRanking = StringBuilder()

            for (index in userConfigurableSectionTypes.indices) {
                val sectionType = userConfigurableSectionTypes[index]
                rawUserSectionRanking.append(sectionType)

                // Don't append the delimiter to the last section
                if (index != userConfigurableSectionTypes.lastIndex) {
                    rawUserSectionRanking.append(",")
                }
            }

            return rawUserSectionRanking.toString()
        }
    }

    /**
     * Ordered section type keys, top section first; it is cleared and refilled in place rather
     * than reassigned.
     */
    val userRanking: MutableList<String> = arrayListOf()
    /**
     * Maps each section type key to its display label, paired by index from two parallel resource
     * arrays.
     */
    val sectionTypes: MutableMap<String, String> = mutableMapOf()
    private var sportsSectionType: String = ""
    private var celebritySectionType: String = ""
    private var financeSectionType: String = ""
    private var headlinesSectionType: String = ""

    /**
     * Both steps run on construction, so userRanking reflects the stored settings as soon as the
     * repository exists.
     */
    init {
        createSectionTypes()
        loadUserRanking()
    }

    fun loadUserRanking() {
        // A stored value of "sports,headlines" becomes the entries sports then headlines, in that
        // order.
        val rawUserRanking = settings.getUserSectionRanking().split(",")

        userRanking.clear()
        for (i in 0 until rawUserRanking.size) {
            userRanking.add(i, rawUserRanking[i])
        }
    }

    private fun createSectionTypes() {
        with(context.resources) {
            val sectionTypes = getStringArray(
                    R.array.user_configurable_section_types)
            val sectionTypeLabels = getStringArray(
                    R.array.user_configurable_section_type_labels)

            // Keys and labels are paired by index, so differing lengths would misalign them;
            // construction throws instead.
            if (sectionTypes.size != sectionTypeLabels.size) {
                throw Exception("$TAG - sections type array size doesn't match the section type labels array size")
            }

            this@SectionTypeRankingRepository.sectionTypes.clear()
            for (i in sectionTypes.indices) {
                this@SectionTypeRankingRepository.sectionTypes[sectionTypes[i]] = sectionTypeLabels[i]
            }

            sportsSectionType = getString(R.string.section_sports_type)
            celebritySectionType = getString(R.string.section_celebrities_type)
            financeSectionType = getString(R.string.section_finance_type)
            headlinesSectionType = getString(R.string.section_headlines_type)
        }
    }

    /**
     * Each action's description, not its title, is taken as the section type key, keeping the
     * list's order.
     */
    fun updateUserRanking(actions: List<GuidedAction>) {
        userRanking.clear()

        actions.forEach {
            userRanking.add(it.description.toString())
        }
    }

    /**
     * Labels other than the four known ones are dropped, so the ranking can come out shorter than
     * the input.
     */
    fun updateUserRankingByLabels(itemLabels: List<String>) {
        userRanking.clear()

        itemLabels.forEach {
            convertSectionLabelSectionType(it)?.let {
                userRanking.add(it)
            }
        }
    }

    fun saveUserRanking() {
        val rawRanking = StringBuilder()
        userRanking.forEachIndexed { index, sectionType ->
            rawRanking.append(sectionType)
            // Writes the same format the defaults use: three entries a, b, c become "a,b,c" with
            // no trailing comma.
            if (index + 1 < userRanking.size) {
                rawRanking.append(",")
            }
        }

        settings.setUserSectionRanking(rawRanking.toString())
    }

    /**
     * Matches fixed English labels rather than the label resource array, and returns null for
     * anything else.
     */
    private fun convertSectionLabelSectionType(label: String): String? {
        return when(label) {
            "Sports" -> sportsSectionType
            "Celebrities" -> celebritySectionType
            "Headlines" -> headlinesSectionType
            "Finance" -> financeSectionType
            else -> null
        }
    }

    /**
     * Each ranked key expands into its own resource array of section types, concatenated in
     * ranking order; a key matching none of the four types adds nothing. A ranking of sports then
     * headlines gives every sports entry followed by every headlines entry.
     */
    fun convertUserRankingToSectionTypeOrder(): List<String> {
        val sectionTypes = mutableListOf<String>()

        with(context.resources) {
            userRanking.forEach {
                when (it) {
                    sportsSectionType -> sectionTypes.addAll(getStringArray(R.array.sports_vlc_section_types))
                    celebritySectionType -> sectionTypes.addAll(getStringArray(R.array.celebrity_vlc_section_types))
                    financeSectionType -> sectionTypes.addAll(getStringArray(R.array.finance_vlc_section_types))
                    headlinesSectionType -> sectionTypes.addAll(getStringArray(R.array.headlines_vlc_section_types))
                }
            }
        }

        return sectionTypes
    }
}
