package com.ralrofen.melvafen.manager;

public class ScammerManager {
}
