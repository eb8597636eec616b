package com.ralrofen.melvafen.manager;

public class SelectPickerManager {
}
