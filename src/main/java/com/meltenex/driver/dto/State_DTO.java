package com.meltenex.driver.dto;

/**
 * A state found in the country list at sign-in.
 */
public class State_DTO {
}
