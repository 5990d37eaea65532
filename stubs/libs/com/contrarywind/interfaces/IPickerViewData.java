// Stand-in for Android-PickerView's IPickerViewData: the text an option shows in the picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
