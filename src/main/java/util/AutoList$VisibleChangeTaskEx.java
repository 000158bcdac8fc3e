package util;
