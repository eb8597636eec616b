package com.ralrofen.melvafen.http.exception;

public class BaseNetErrorException {
}
