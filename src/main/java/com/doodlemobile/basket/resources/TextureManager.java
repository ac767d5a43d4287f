package com.doodlemobile.basket.resources;

public class TextureManager {

}
