/*
 * Keeps the user's ordering of configurable section types in memory and in preferences under
 * SP_KEY_USER_SECTION_RANKING as a comma-joined string. Construction reads the type and label
 * resource arrays and the four type strings, then loads the saved order. saveRanking writes
 * sectionTypes back, and setRanking replaces it in memory. getVlcSectionTypes expands the current
 * order into vlc section types.
 */
package app.repository

import android.content.Context
import app.config.AppSettings
import com.yahoo.otterdroid.R
import k.p.q.u_2

class SectionRankingRepo(val context: Context, val settings: AppSettings) {
  /**
   * The ranked order of types; it is filled by loadRanking or setRanking and persisted only by
   * saveRanking.
   */
  val sectionTypes = ArrayList<String>()
  val labelsByType = mutableMapOf<String, String>()

  var sportsLabel: String = ""
  var celebritiesLabel: String = ""
  var financeLabel: String = ""
  var headlinesLabel: String = ""

  init {

    val resources = context.resources

    val sectionTypes =
      resources.getStringArray(R.array.user_configurable_section_types)

    val sectionTypesLabel =
      resources.getStringArray(R.array.user_configurable_section_type_labels)
    // Labels are paired with types by index, so both arrays must have the same length; otherwise
    // construction throws.
    if (sectionTypes.size != sectionTypesLabel.size) {
      throw Exception("SectionTypeRankingRepo - sections type array size doesn't match the section type labels array size")
    }

    labelsByType.clear()
    // A type listed twice keeps the label from its last occurrence.
    sectionTypes.forEachIndexed { index, type ->
      labelsByType[type] = sectionTypesLabel[index]
    }

    sportsLabel = resources.getString(R.string.section_sports_type)
    celebritiesLabel = resources.getString(R.string.section_celebrities_type)
    financeLabel = resources.getString(R.string.section_finance_type)
    headlinesLabel = resources.getString(R.string.section_headlines_type)

    loadRanking()
  }

  fun getVlcSectionTypes(): List<String> {
    val resources = context.resources

    val vlcSectionTypes = ArrayList<String>()

    for (sectionType in sectionTypes) {

      val types: Array<String>
      // Matching is by string equality against the four strings read in init. Any other entry,
      // including an empty one, contributes nothing, and the output follows the rank order.
      when (sectionType) {
        sportsLabel -> types = resources.getStringArray(R.array.sports_vlc_section_types)
        celebritiesLabel -> types = resources.getStringArray(R.array.celebrity_vlc_section_types)
        financeLabel -> types = resources.getStringArray(R.array.finance_vlc_section_types)
        headlinesLabel -> types = resources.getStringArray(R.array.headlines_vlc_section_types)
        else -> types = arrayOf()
      }

      vlcSectionTypes.addAll(types)
    }
    return vlcSectionTypes
  }

  fun loadRanking() {

    // With nothing saved, the default is the resource type array joined with commas, so the
    // initial order matches that array. An empty stored string splits into one empty entry.
    val rankingList = settings.otterPrefs
      .getString(
        "SP_KEY_USER_SECTION_RANKING",
        settings.context.resources.getStringArray(R.array.user_configurable_section_types)
          .joinToString(",")
      )
      .orEmpty().split(",")
    sectionTypes.clear()
    sectionTypes.addAll(rankingList)

  }

  /**
   * apply() writes asynchronously; sectionTypes itself is left unchanged.
   */
  fun saveRanking() {
    val typesStr = sectionTypes.joinToString(",")
    settings.otterPrefs.edit()
      .putString("SP_KEY_USER_SECTION_RANKING", typesStr)
      .apply()

  }

  /**
   * This only replaces the in-memory list, so call saveRanking to persist it. Each entry is the
   * toString of the element's d value.
   */
  fun setRanking(sections: List<u_2>) {
    sectionTypes.clear()

    sections.forEach {
      sectionTypes.add(it.d.toString())

    }

  }


}
