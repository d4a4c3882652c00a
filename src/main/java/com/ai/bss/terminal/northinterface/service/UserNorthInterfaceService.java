/*
 * Declares the user operations that the /sso controller calls: login, menu lookup, user creation
 * from a raw request string, user query, password change and authority checks on an untyped map.
 */
package com.ai.bss.terminal.northinterface.service;

import com.ai.bss.terminal.northinterface.dto.LoginDto;
import com.ai.bss.terminal.northinterface.dto.TrialPortalUserDto;
import com.ai.bss.terminal.northinterface.dto.UspaInfoDto;

import java.util.Map;

public interface UserNorthInterfaceService {
  UspaInfoDto login( LoginDto loginDto );

  String getUserMenuList( LoginDto loginDto );


  Map createOperator( String requestTrialPortalUserDto );

  Map queryUser( TrialPortalUserDto trialPortalUserDto );

  String changePassword( String userId, String oldPassWord, String newPassWord );

  Map verifyAuthority( Map verifyAuthorityMap );
}
