// Stand-in for the host editor's API: its string utilities, handing on to evo-inflector.
package com.intellij.openapi.util.text

import org.atteo.evo.inflector.English

object Strings {
  fun pluralize(word: String): String = English.plural(word)
}
