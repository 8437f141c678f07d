// Stand-in for the wheel-view library's IPickerViewData (com.contrarywind.interfaces): the text a picker item shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
