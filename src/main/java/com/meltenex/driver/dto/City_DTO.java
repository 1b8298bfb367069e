package com.meltenex.driver.dto;

/**
 * A city found in the country list at sign-in.
 */
public class City_DTO {
}
