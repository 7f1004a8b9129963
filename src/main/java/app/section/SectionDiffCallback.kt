/*
 * Compares two SectionItem values: b matches them by section label alone, while a also requires
 * equal sections and equal selected flags.
 */
package app.section

import k.p.q.k_2

class SectionDiffCallback : k_2() {

    override fun b(oldItem : Any, newItem : Any) : Boolean{
        return (oldItem as SectionItem).section.label == (newItem as SectionItem).section.label
    }

    override fun a(oldItem : Any, newItem : Any) : Boolean{
        return (oldItem as SectionItem).section == (newItem as SectionItem).section &&
                (oldItem as SectionItem).selected == (newItem as SectionItem).selected
    }
}
