// Stands in for DataStore's internal preferencesDataStore delegate (its store name).
package prefs

class StoreInfo(val name: String)
